/*
 * Stand-in for the gesture store library (not served): one android.gesture library kept in a file
 * of the app's own files dir, saved on each add.
 */
package lib.gesture.storage;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import java.io.File;

public class GestureStorage {
    private static GestureLibrary library;
    // Name of the last temporary gesture; a real add drops it, so it no longer matches.
    private static String tempName;

    public GestureStorage(Context context) {
        library = GestureLibraries.fromFile(new File(context.getFilesDir(), "gestures"));
    }

    public static GestureLibrary getLibrary() {
        return library;
    }

    public static GestureLibrary getGestureLibrary() {
        return library;
    }

    public static void addGesture(String name, Gesture gesture) {
        library.load();
        if (tempName != null) {
            library.removeEntry(tempName);
            tempName = null;
        }
        put(name, gesture);
    }

    public static void addTempGesture(String name, Gesture gesture) {
        library.load();
        tempName = name;
        put(name, gesture);
    }

    private static void put(String name, Gesture gesture) {
        library.removeEntry(name);
        library.addGesture(name, gesture);
        library.save();
    }
}
