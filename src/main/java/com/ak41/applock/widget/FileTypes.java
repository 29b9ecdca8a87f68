/*
 * Sorts file names into photo, video, audio and document groups by matching the lower-cased text
 * after the last dot against fixed extension lists. Every public check is one list lookup through
 * extension. isAudio and isFile only forward to isAudioFile and isDocumentFile, so each pair
 * always agrees.
 */
package com.ak41.applock.widget;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media and document files apart by the extension of their name, in any case. Names
 * without a known extension (folders, ".nomedia", undecodable text) match nothing.
 */
public final class FileTypes {
    private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "m4v");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "wav", "aac", "ogg", "flac", "amr");
    // The same extensions as DocumentScanTask keeps.
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "txt", "xls", "xlsx", "pdf");

    public static boolean isPhoto(String name) {
        return PHOTO.contains(extension(name));
    }

    public static boolean isVideo(String name) {
        return VIDEO.contains(extension(name));
    }

    public static boolean isAudioFile(String name) {
        return AUDIO.contains(extension(name));
    }

    public static boolean isAudio(String name) {
        return isAudioFile(name);
    }

    public static boolean isDocumentFile(String name) {
        return DOCUMENT.contains(extension(name));
    }

    public static boolean isFile(String name) {
        return isDocumentFile(name);
    }

    /**
     * Text after the last dot, lower case; "" when there is no dot or nothing before it.
     */
    private static String extension(String name) {
        // Example: "Trip.JPG" has its last dot at 4, giving "jpg", so isPhoto is true. ".nomedia"
        // has its dot at 0 and "archive." yields "", which no list holds.
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps the lower-casing the same whatever the device language is.
        return dot <= 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
