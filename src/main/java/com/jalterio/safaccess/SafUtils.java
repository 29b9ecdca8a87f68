/*
 * Classifies paths by volume. getVolumeRoot finds the removable volume a path belongs to by
 * matching it against roots derived from getExternalFilesDirs, and the public methods build on
 * that. getPathAccessStatus also checks the persisted URI grants against the tree stored in
 * default preferences. getStorageFolderStart uses the root's length to cut a path down to its
 * folder part.
 */
package com.jalterio.safaccess;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Decides where the Storage Access Framework is needed. Files on the primary external storage
 * are written directly; a removable volume (SD card) needs the document tree that SafAccess asks
 * for and keeps under "micro_sd_uri".
 */
public final class SafUtils {
    /** Written directly. */
    static final int STATUS_DIRECT = 0;
    /** On an SD card whose document tree is already granted. */
    static final int STATUS_GRANTED = 1;
    /** On an SD card with no granted tree: SafAccess must ask. */
    static final int STATUS_PROMPT = 2;

    /**
     * True when the file lies on a removable volume, the only place where SAF access applies.
     */
    public static boolean hasAccess(Context context, File file) {
        return getVolumeRoot(context, file.getPath()) != null;
    }

    public static int getAccessStatus(Context context, File file) {
        return getPathAccessStatus(context, file.getPath());
    }

    public static int getPathAccessStatus(Context context, String path) {
        if (getVolumeRoot(context, path) == null) {
            return STATUS_DIRECT;
        }
        String treeUri = PreferenceManager.getDefaultSharedPreferences(context).getString("micro_sd_uri", null);
        if (treeUri != null) {
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                // A read-only grant, or a grant on a tree other than the stored one, does not
                // count.
                if (permission.getUri().equals(Uri.parse(treeUri)) && permission.isWritePermission()) {
                    return STATUS_GRANTED;
                }
            }
        }
        return STATUS_PROMPT;
    }

    /**
     * Index in path where the folders below its storage root begin: after a removable volume's
     * root, or after the first "0/" of the primary storage ("/storage/emulated/0/").
     */
    public static int getStorageFolderStart(Context context, String path) {
        String volumeRoot = getVolumeRoot(context, path);
        // Example: "/storage/emulated/0/Pictures/a.jpg" has "0/" at 18, giving 20, the start of
        // "Pictures". On a removable volume, the +1 skips the slash after the root.
        return volumeRoot != null ? volumeRoot.length() + 1 : path.indexOf("0/") + 2;
    }

    /**
     * Root of the removable volume holding path, or null when it is not on one. Each volume's
     * app-specific folder after the first (the primary storage) lies under ".../Android/data".
     */
    private static String getVolumeRoot(Context context, String path) {
        File primary = Environment.getExternalStorageDirectory();
        if (path.startsWith(primary.getPath())) {
            return null;
        }
        // Entry 0 is the primary storage. Entries for volumes that are not mounted can be null,
        // hence the skip.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getPath();
            int end = dir.indexOf("/Android/data");
            // For example, "/storage/XXXX-XXXX/Android/data/<package>/files" gives the root
            // "/storage/XXXX-XXXX"; a dir with no such part is used whole.
            String root = end > 0 ? dir.substring(0, end) : dir;
            if (path.startsWith(root)) {
                return root;
            }
        }
        return null;
    }
}
