/*
 * Decodes drawable resources into bitmaps. The id-only load caches each result in a static map for
 * the whole process, so repeated requests return the same instance. The sized overloads decode
 * afresh on every call, scale the result to the requested width and height, and cache nothing.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.HashMap;

public class BitmapRes {
    
    /**
     * Keyed by resource ID, and entries are never removed.
     */
    public static HashMap<Integer, Bitmap> _cache = new HashMap<Integer, Bitmap>();
    
    public static Bitmap load(Resources res, int id) {
        Bitmap bitmap = _cache.get(id);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, id);
            // A null decode result is stored too, but get still returns null for it, so the next
            // call decodes again.
            _cache.put(id, bitmap);
        }
        return bitmap;
    }
    
    public static Bitmap load(Resources res, int id, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        Matrix matrix = new Matrix();
        int oldWidth = bitmap.getWidth();
        // Example: scaling a 100-pixel-wide image to 50 gives a factor of 0.5. Width and height
        // are scaled separately, so the aspect ratio can change.
        float scaleWidth =   ((float) width) / oldWidth;
        int oldHeight = bitmap.getHeight();
        float scaleHeight = ((float) height) / oldHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument turns on filtering, which smooths the scaled pixels.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return bitmap;
    }
    
    public static Bitmap[] load(Resources res, int[] ids, int width, int height) {
        int count = ids.length;
        Bitmap[] result = new Bitmap[count];
        for(int i=0; i<count; i++) {
            result[i] = load(res, ids[i], width, height);
        }
        return result;
    }
}
