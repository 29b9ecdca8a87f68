/*
 * Builds folder paths under external storage's Download/ExampleAppLock directory and keeps a
 * serialized String-to-String map beside them. The Files, Photos, Videos and Audios folders sit
 * under a dot-prefixed folder named after the package, and each gets a ".nomedia" marker.
 * getPublicFolder gives an unhidden sibling without a marker. saveLockMap and loadLockMap store
 * the map with Java serialization in the package folder. Every folder getter creates its folder on
 * first use, so looking up a path also creates it on disk.
 */
package com.ak41.applock.utils;

import android.os.Environment;
import android.util.Log;

import com.ak41.applock.LockApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PrivateFileStore {
    public static void saveLockMap(LinkedHashMap<String, String> map) {
        try {
            // Resolving this path also creates the Photos folder and its marker.
            File lockMapFile = getLockMapFile();
            // Written beside the old map and renamed over it, so a failed write keeps the old map.
            File newMapFile = new File(lockMapFile.getPath() + ".new");
            try (FileOutputStream fileOutputStream = new FileOutputStream(newMapFile);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(map);
            }
            // Reached only after the stream closes without error. Any exception, including a
            // failed open, is logged and the old file stays.
            newMapFile.renameTo(lockMapFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getLockMapFile() {
        // getPhotosFolder("") points at .../.<package>/Photos, so its parent puts the map at
        // .../.<package>/lock_app_private_files.map.
        return new File(getPhotosFolder("").getParent(), "lock_app_private_files.map");
    }

    private static File getFilesFolder(String folderName) {
        return getPrivateFolder("Files", folderName);
    }

    private static File getPhotosFolder(String folderName) {
        return getPrivateFolder("Photos", folderName);
    }

    private static File getVideosFolder(String folderName) {
        return getPrivateFolder("Videos", folderName);
    }

    private static File getAudiosFolder(String folderName) {
        return getPrivateFolder("Audios", folderName);
    }

    public static File getFileOrAudioFolder(boolean isFile, String folderName) {
        return isFile ? getFilesFolder(folderName) : getAudiosFolder(folderName);
    }

    public static LinkedHashMap<String, String> loadLockMap() {
        // Stays empty when the file is missing, is a directory or fails to read, so callers always
        // get a usable map.
        LinkedHashMap<String, String> lockMap = new LinkedHashMap<>();
        try {
            File lockMapFile = getLockMapFile();
            if (lockMapFile.exists() && !lockMapFile.isDirectory()) {
                try (FileInputStream fileInputStream = new FileInputStream(lockMapFile);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                         // The file sits in shared storage: only the map's own classes are read
                         // from it; its keys and values are strings.
                         @Override
                         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                             if (!desc.getName().equals(HashMap.class.getName()) && !desc.getName().equals(LinkedHashMap.class.getName())) {
                                 // Rejecting a class aborts the whole read; the exception is
                                 // caught below and the empty map is returned.
                                 throw new InvalidClassException(desc.getName(), "not a lock map class");
                             }
                             return super.resolveClass(desc);
                         }
                     }) {
                    // The cast to HashMap accepts both allowed classes, since LinkedHashMap
                    // extends HashMap. Copying into lockMap keeps the stored order.
                    HashMap<String, String> storedMap = (HashMap) objectInputStream.readObject();
                    lockMap.putAll(storedMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockMap;
    }

    private static File getPrivateFolder(String subFolder, String folderName) {
        // For package name p and folder "x", the result is
        // <external>/Download/ExampleAppLock/.p/<subFolder>/x, and the leading dot hides the
        // package folder from normal listings.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/ExampleAppLock/." + LockApplication.getInstance().getPackageName() + "/" + subFolder + "/" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.e("PrivateFolder", "getPrivateFolder: " + file.getAbsolutePath() + "-----" + file.exists());
        // Created in every private folder so that media scanners skip its contents; a failed
        // creation is only logged.
        File nomedia = new File(file, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File getPublicFolder(String folderName) {
        // Unlike getPrivateFolder, this path has no dot-prefixed package folder and no .nomedia
        // marker, so media scanners can index it.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/ExampleAppLock/" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getVideoOrPhotoFolder(boolean isVideo, String folderName) {
        return isVideo ? getVideosFolder(folderName) : getPhotosFolder(folderName);
    }
}
