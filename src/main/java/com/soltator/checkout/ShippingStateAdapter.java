/*
 * An adapter over the us_states string array, with each row drawn in the layout the caller passes.
 */
package com.soltator.checkout;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Suggests the US states by name.
 */
final class ShippingStateAdapter extends ArrayAdapter<String> {

    ShippingStateAdapter(Context context, int layout) {
        super(context, layout, context.getResources().getStringArray(R.array.us_states));
    }
}
