package com.jalmevan.frappycorgi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables at a reduced sample size, so that large images take less memory than the
 * full-size decode would.
 */
public class ImageLoader {
    
    // Decodes the drawable, halving it by powers of two while it stays at least width by height
    public Bitmap getImage (Resources res, int id, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Reads only the image size first
        BitmapFactory.decodeResource(res, id, options);
        
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }
}
