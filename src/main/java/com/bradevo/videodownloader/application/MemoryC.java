/*
 * Keeps bitmaps by string key and evicts the least recently accessed ones once their estimated
 * byte total passes a limit.
 */
package com.bradevo.videodownloader.application;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryC {

    /**
     * Access-ordered LinkedHashMap (third argument true): get moves an entry to the end, so
     * iteration starts at the least recently used.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long limit = 200000;

    private long size = 0;

    public MemoryC() {
        // Replaces the 200000 default: with a 64 MB heap the limit is about 12.8 MB.
        setLimit(Runtime.getRuntime().maxMemory() / 5); // 5분의 1 용량만 사용
    }

    public void setLimit(long new_limit) {
        limit = new_limit;
    }

    public Bitmap get(final String id) {
        Bitmap bitmap = null;

        try {
            if (!cache.containsKey(id)) {
                bitmap = null;

            } else {
                bitmap = cache.get(id);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public void put(String id, Bitmap bitmap) {
        try {
            if (cache.containsKey(id)) {
                // A replaced bitmap's bytes are subtracted first, so each key is counted once.
                size -= getSizeInBytes(cache.get(id));
            }
            cache.put(id, bitmap);
            size += getSizeInBytes(bitmap);

            checkSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void checkSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                // Evicts from the oldest entry until the total is within the limit.
                size -= getSizeInBytes(entry.getValue());
                iter.remove();
                if (size <= limit)
                    break;
            }
        }
    }

    public void clear() {
        try {
            cache.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        // Pixel bytes: a 100x100 bitmap with 400 bytes per row counts 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
