package com.android.vivino.jsonModels;

/**
 * A checkout promotion.
 */
public class Promo {
}
