package com.bradevo.videodownloader.application;

import android.content.Context;

/**
 * Image loader of the video grid. Its bitmaps are cached in a MemoryC.
 */
public class ImageL {
    MemoryC memoryCache = new MemoryC();

    public ImageL(Context context) {
    }
}
