/*
 * Crops a Picasso image to its centered square and paints a full white disc. The square is then
 * drawn over the disc as a smaller disc, so a white ring borderWidth pixels wide remains.
 */
package com.android.vivino.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Cuts an image to a circle within a white ring of the given width in pixels.
 */
public class BorderedCircleTransformation implements Transformation {

    private final int borderWidth;

    public BorderedCircleTransformation(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 image, size is 200 and the offsets are 50 and 0, giving the centered
        // square.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso expects the input to be recycled when a new bitmap is returned. An already
        // square source may come back as itself, and then it must not be recycled.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        float radius = size / 2f;
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, ring);
        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        image.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With size 200 and width 4, the image disc has radius 96 inside the white disc of radius
        // 100.
        canvas.drawCircle(radius, radius, radius - borderWidth, image);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "bordered_circle_" + borderWidth;
    }
}
