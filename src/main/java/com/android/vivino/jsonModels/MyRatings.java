package com.android.vivino.jsonModels;

/**
 * The user-ratings statistics reply.
 */
public class MyRatings {
}
