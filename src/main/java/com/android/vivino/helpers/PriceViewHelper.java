package com.android.vivino.helpers;

import com.soltator.android.views.ImagePlaceholders;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.List;

/**
 * Image helpers of the price views.
 */
public final class PriceViewHelper {

    /** The transformations of a merchant logo. */
    public static List<Transformation> getTransformations() {
        return Collections.<Transformation>singletonList(ImagePlaceholders.DEFAULT);
    }
}
