package com.selnedor.game.util;

import android.graphics.Bitmap;

/**
 * An image as the engine takes it: its size and its ARGB pixels, row by row.
 */
public class ImageBuffer {
    public int width;
    public int height;
    public int[] pixels;

    /**
     * Null when the bitmap is missing or a side is under min. A side over max makes it null, or,
     * with adjustToFit, scales it down (aspect kept) to fit max.
     */
    public static ImageBuffer convert(Bitmap bitmap, final int min, final int max,
                                      final boolean adjustToFit) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < min || h < min) return null;
        if (w > max || h > max) {
            if (!adjustToFit) return null;
            // Example: 2400 x 1256 with max 1200 gives scale 0.5, so 1200 x 628.
            final float scale = Math.min((float) max / w, (float) max / h);
            // At least 1 pixel, so a very thin image never rounds to a 0 side.
            w = Math.max(1, Math.round(w * scale));
            h = Math.max(1, Math.round(h * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        final ImageBuffer image = new ImageBuffer();
        image.width = w;
        image.height = h;
        // One int per pixel, row stride w, matching getPixels below.
        image.pixels = new int[w * h];
        bitmap.getPixels(image.pixels, 0, w, 0, 0, w, h);
        return image;
    }
}
