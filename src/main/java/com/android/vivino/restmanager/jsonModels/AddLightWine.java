package com.android.vivino.restmanager.jsonModels;

/**
 * The reply to adding a wine by its free-text fields.
 */
public class AddLightWine {
}
