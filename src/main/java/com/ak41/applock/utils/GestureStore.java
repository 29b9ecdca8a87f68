/*
 * Keeps a lock-pattern gesture as a SHA-1 digest in one file, "gesture.key", in the app's private
 * files directory. Each pattern is flattened to one byte per cell (row * 3 + column), and that
 * byte array is hashed. saveGesture writes the digest, and verifyGesture recomputes it for a
 * candidate pattern and compares the bytes. The file path is static and is fixed by the first
 * getInstance call, so all callers share it. patternToString and stringToPattern convert patterns
 * to and from a string of raw cell bytes and never touch the file.
 */
package com.ak41.applock.utils;

import android.content.Context;

import com.ak41.applock.widget.LockPatternView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestureStore {
    /**
     * Set once, from the Context of the first construction; contexts passed later are ignored.
     */
    private static File gestureFile;
    private static GestureStore instance;

    private GestureStore(Context context) {
        if (gestureFile == null) {
            gestureFile = new File(context.getFilesDir().getAbsolutePath(), "gesture.key");
        }
    }

    public static GestureStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GestureStore.class) {
                if (instance == null) {
                    instance = new GestureStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null pattern, which verifyGesture's Arrays.equals then treats as a
     * mismatch.
     */
    private static byte[] hashPattern(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            // The cell at row 1, column 2 becomes byte 5. Cell order is kept, so the same cells
            // drawn in another order give a different digest.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return bytes;
        }
    }

    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        // stringToPattern reverses this: byte 5 gives 5 / 3 = 1 and 5 % 3 = 2, which is row 1,
        // column 2 again.
        return new String(bytes);
    }

    public boolean hasGesture() {
        return gestureFile != null && gestureFile.exists() && gestureFile.length() > 0;
    }

    public void saveGesture(List<LockPatternView.PatternCell> pattern) {
        // The old file is removed first, so a null pattern ends with an empty file, which
        // hasGesture reports as no gesture.
        deleteGesture();
        byte[] buffer = hashPattern(pattern);
        try {
            // "rwd" creates the file if it is missing and writes content to storage synchronously;
            // a failed write is only logged.
            RandomAccessFile rfd = new RandomAccessFile(gestureFile, "rwd");
            if (pattern == null) {
                rfd.setLength(0L);
            } else {
                rfd.write(buffer, 0, buffer.length);
            }
            rfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteGesture() {
        if (hasGesture()) {
            gestureFile.delete();
        }
    }

    public static List<LockPatternView.PatternCell> stringToPattern(String patternString) {
        List<LockPatternView.PatternCell> result = new ArrayList<>();
        byte[] chars = patternString.getBytes();
        for (byte b : chars) {
            result.add(LockPatternView.PatternCell.of(b / 3, b % 3));
        }
        return result;
    }

    public boolean verifyGesture(List<LockPatternView.PatternCell> pattern) {
        try {
            RandomAccessFile rfd = new RandomAccessFile(gestureFile, "r");
            // Reads the whole file. A missing file throws and an empty one yields no bytes read;
            // both end in false.
            byte[] buffer = new byte[(int) rfd.length()];
            int read = rfd.read(buffer, 0, buffer.length);
            rfd.close();
            if (read > 0) {
                byte[] encoded = hashPattern(pattern);
                return Arrays.equals(buffer, encoded);
            }
        } catch (IOException e) {
        }
        return false;
    }
}
