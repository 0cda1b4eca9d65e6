/*
 * Produces circular profile pictures: the shorter side sets the diameter, and a clamped shader
 * draws the centered source into a circle on a new transparent bitmap.
 */
package com.renrelio.hybrid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers for profile pictures.
 */
public class ImageHelper {

    /** The picture cut to a circle, centred, as wide as its shorter side. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // Shifts the source so its middle lies under the circle: a 300x200 bitmap gives size 200
        // and a translation of (-50, 0).
        shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
