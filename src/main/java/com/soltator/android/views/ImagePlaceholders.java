package com.soltator.android.views;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * The transformations the image requests name while their placeholder shows: each hands the
 * loaded image on as it is.
 */
public final class ImagePlaceholders implements Transformation {

    public static final ImagePlaceholders DEFAULT = new ImagePlaceholders("default");
    public static final ImagePlaceholders placeholder = new ImagePlaceholders("placeholder");
    public static final ImagePlaceholders thumbnail = new ImagePlaceholders("thumbnail");

    private final String key;

    private ImagePlaceholders(String key) {
        this.key = key;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return key;
    }
}
