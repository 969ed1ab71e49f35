package com.soltator.android.views;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * The steps a wine thumbnail goes through; each hands the loaded image on as it is.
 */
public enum ThumbnailTransformations implements Transformation {
    THUMBNAIL_BASE,
    THUMBNAIL_FINISH;

    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return name();
    }
}
