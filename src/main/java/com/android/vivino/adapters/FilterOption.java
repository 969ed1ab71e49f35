package com.android.vivino.adapters;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One option of a sort or filter section: its name, how many wines it matches, an optional icon,
 * whether it is ticked, and the value the screen returns for it.
 */
public class FilterOption {

    public final String name;
    public int count;
    public Drawable iconDrawable;
    public Integer iconResId;
    public boolean checked;
    public final Serializable value;

    public FilterOption(String name, Serializable value) {
        this.name = name;
        this.value = value;
    }
}
