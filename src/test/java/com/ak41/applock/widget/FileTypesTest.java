package com.ak41.applock.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileTypesTest {

    @Test
    public void typesGoByExtensionInAnyCase() {
        assertTrue(FileTypes.isPhoto("a.JPG") && FileTypes.isPhoto("holiday.2019.webp"));
        assertTrue(FileTypes.isVideo("c.Mp4") && FileTypes.isAudioFile("d.mp3") && FileTypes.isAudio("e.FLAC"));
        assertTrue(FileTypes.isDocumentFile("f.docx") && FileTypes.isFile("g.PDF"));
        assertFalse(FileTypes.isPhoto("a.mp4") || FileTypes.isVideo("a.jpg")
                || FileTypes.isAudioFile("a.pdf") || FileTypes.isDocumentFile("a.mp3"));
    }

    @Test
    public void namesWithoutAKnownExtensionMatchNothing() {
        // Folders, hidden files and the junk that decoding ".nomedia" as Base64 gives.
        for (String name : new String[]{"", "Camera", ".nomedia", ".jpg", "jpg", "a.", "\uFFFD\u0007\uFFFD"}) {
            assertFalse(name, FileTypes.isPhoto(name) || FileTypes.isVideo(name) || FileTypes.isAudio(name)
                    || FileTypes.isAudioFile(name) || FileTypes.isFile(name) || FileTypes.isDocumentFile(name));
        }
    }
}
