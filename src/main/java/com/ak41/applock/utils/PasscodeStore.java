/*
 * Keeps the passcode in "passcode.key" in the app's private files directory, stored as the Android
 * Base64 encoding of the passcode's bytes. savePasscode writes it. verifyPasscode encodes a
 * candidate the same way and compares bytes, and getPasscodeLength decodes the stored text to
 * count its characters. The file path is static and is fixed by the first getInstance call.
 */
package com.ak41.applock.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PasscodeStore {
    private static File passcodeFile;
    private static PasscodeStore instance;

    private PasscodeStore(Context context) {
        if (passcodeFile == null) {
            passcodeFile = new File(context.getFilesDir().getAbsolutePath(), "passcode.key");
        }
    }

    public static PasscodeStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PasscodeStore.class) {
                if (instance == null) {
                    instance = new PasscodeStore(context);
                }
            }
        }
        return instance;
    }

    public void savePasscode(String passcode) {
        // Written beside the old passcode and renamed over it, so a failed write keeps the old one.
        File newFile = new File(passcodeFile.getPath() + ".new");
        try (RandomAccessFile rfd = new RandomAccessFile(newFile, "rwd")) {
            // Clears any leftover .new content before writing. A null passcode leaves the file
            // empty, which hasPasscode reads as no passcode once it is renamed.
            rfd.setLength(0L);
            if (passcode != null) {
                // Uses the platform default charset. DEFAULT flags end the output with a newline,
                // and verifyPasscode's encoding reproduces it.
                byte[] buffer = Base64.encode(passcode.getBytes(), Base64.DEFAULT);
                rfd.write(buffer, 0, buffer.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        newFile.renameTo(passcodeFile);
    }

    public boolean hasPasscode() {
        return passcodeFile != null && passcodeFile.exists() && passcodeFile.length() > 0;
    }

    public void deletePasscode() {
        if (hasPasscode()) {
            passcodeFile.delete();
        }
    }

    public int getPasscodeLength() {
        // Returned when the file is missing or unreadable, or when decoding fails.
        int length = 4;
        try {
            RandomAccessFile rfd = new RandomAccessFile(passcodeFile, "r");
            // readLine drops the trailing newline before decoding; a six-digit passcode decodes to
            // six characters, so 6 is returned.
            length = PrefUtils.decodeBase64(rfd.readLine()).length();
            rfd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public boolean verifyPasscode(String passcode) {
        try {
            RandomAccessFile rfd = new RandomAccessFile(passcodeFile, "r");
            byte[] buffer = new byte[(int) rfd.length()];
            int read = rfd.read(buffer, 0, buffer.length);
            rfd.close();
            // An empty file gives false, and so does a missing one through the caught exception.
            if (read > 0) {
                byte[] encoded = Base64.encode(passcode.getBytes(), Base64.DEFAULT);
                return Arrays.equals(buffer, encoded);
            }
        } catch (IOException e) {
        }
        return false;
    }
}
