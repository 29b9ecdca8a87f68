/*
 * Moves one file, trying a rename first and falling back to a byte copy followed by a delete.
 */
package com.jalterio.safaccess;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves for the vault.
 */
public final class SafFileUtils {

    /**
     * Moves src to dest: a rename where the volume allows it, otherwise a copy followed by deleting
     * src. A failed copy removes the partial dest and leaves src in place. True when dest holds the
     * file and src is gone.
     */
    public static boolean moveFile(Context context, File src, File dest) {
        // renameTo fails when src and dest lie on different volumes, such as internal storage and
        // an SD card, and that is when the copy below runs.
        if (src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
        // The try block has closed both streams by here, so dest is complete before src is
        // deleted. If the deletion fails, the result is false while dest keeps the copy.
        return src.delete();
    }
}
