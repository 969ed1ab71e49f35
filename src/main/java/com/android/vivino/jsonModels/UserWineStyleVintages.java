package com.android.vivino.jsonModels;

/**
 * A user's reviewed vintages of one wine style.
 */
public class UserWineStyleVintages {
}
