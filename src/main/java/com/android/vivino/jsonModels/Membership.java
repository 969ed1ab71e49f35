package com.android.vivino.jsonModels;

/**
 * The user's membership level.
 */
public enum Membership {
    FREE, PREMIUM, PRO
}
