package com.android.vivino.retrofit;

/**
 * How much of the top lists a vintage is on comes with the vintage details.
 */
public enum TopListInclude {
    reference
}
