package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void videoExtensions() {
        assertEquals(".3gp", Uti.checkVideoExtension("http://a/clip.mp4?fmt=3gp"));
        assertEquals(".mkv", Uti.checkVideoExtension("http://a/clip.mkv"));
        assertEquals(".ogg", Uti.checkVideoExtension("http://a/clip.ogg"));
        assertEquals(".mp4", Uti.checkVideoExtension("http://a/page.html"));

        assertEquals(".3gp", Uti.checkAvailableDownload("http://a/clip.mp4?fmt=3gp"));
        assertEquals(".mov", Uti.checkAvailableDownload("http://a/clip.mov"));
        assertEquals("novideo", Uti.checkAvailableDownload("http://a/clip.ogg"));
        assertEquals("novideo", Uti.checkAvailableDownload("http://a/page.html"));
    }
}
