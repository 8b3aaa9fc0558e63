/*
 * Checks the rules the downloads and the video grid rest on, with no UI. It covers how a URL's
 * video extension is picked, how byte counts become size labels, newest-first sorting of scanned
 * files, and least-recently-used eviction in MemoryC.
 */
package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/** The rules the downloads and the video grid rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void videoExtensions() {
        // A fmt=3gp query wins over the .mp4 path. An unknown type falls back to .mp4 in
        // checkVideoExtension, whereas checkAvailableDownload answers "novideo", including for
        // .ogg.
        assertEquals(".3gp", Uti.checkVideoExtension("http://a/clip.mp4?fmt=3gp"));
        assertEquals(".mkv", Uti.checkVideoExtension("http://a/clip.mkv"));
        assertEquals(".ogg", Uti.checkVideoExtension("http://a/clip.ogg"));
        assertEquals(".mp4", Uti.checkVideoExtension("http://a/page.html"));

        assertEquals(".3gp", Uti.checkAvailableDownload("http://a/clip.mp4?fmt=3gp"));
        assertEquals(".mov", Uti.checkAvailableDownload("http://a/clip.mov"));
        assertEquals("novideo", Uti.checkAvailableDownload("http://a/clip.ogg"));
        assertEquals("novideo", Uti.checkAvailableDownload("http://a/page.html"));
    }

    @Test
    public void sizeBounds() {
        // Only sizeConverter is called, so no list is needed.
        DownA adapter = new DownA(RuntimeEnvironment.getApplication(), null);
        // 1536 bytes is 1.5 KiB, shown as "2KB". 1048575 is one byte under 1 MiB and still shows
        // KB. 1073741760 is about 1023.99994 MiB, which rounds to "1024.00MB".
        assertEquals("2KB", adapter.sizeConverter("1536"));
        assertEquals("1024KB", adapter.sizeConverter("1048575"));
        assertEquals("1.00MB", adapter.sizeConverter("1048576"));
        assertEquals("1024.00MB", adapter.sizeConverter("1073741760"));
        assertEquals("1.00GB", adapter.sizeConverter("1073741824"));
    }

    private MLI file(String date) {
        MLI m = new MLI();
        m.setType(1);
        m.setDate(date);
        return m;
    }

    @Test
    public void newestFirst() {
        VideoF panel = new VideoF();
        panel.videoList = new LinkedList<>();
        // Dates are millisecond strings, added out of order; firstSort must put the largest first.
        for (String date : new String[]{"1700000002000", "1700000003000", "1700000001000"}) {
            panel.videoList.add(file(date));
        }
        panel.firstSort();
        assertEquals("1700000003000", panel.videoList.get(0).getDate());
        assertEquals("1700000002000", panel.videoList.get(1).getDate());
        assertEquals("1700000001000", panel.videoList.get(2).getDate());
    }

    @Test
    public void cacheEvictsLeastRecentlyUsed() {
        MemoryC cache = new MemoryC();
        // Each 10 × 10 ARGB_8888 bitmap takes 400 bytes, so two fit under 1000 and a third forces
        // an eviction.
        cache.setLimit(1000);
        Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.put("a", a);
        // Putting the same key again must not count it twice; otherwise the cache would already be
        // over its limit after b.
        cache.put("a", a);
        cache.put("b", b);
        // Reading a makes it the most recently used, so adding c evicts b and keeps a.
        assertNotNull(cache.get("a"));
        cache.put("c", b);
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));

        // After clear the counted size starts over, so two bitmaps fit again.
        cache.clear();
        assertNull(cache.get("a"));
        cache.put("a", a);
        cache.put("b", b);
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("b"));
    }
}
