package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.User;

/**
 * A user as the server returns it; saved as a User. The shipping country code and state are not
 * stored in the row: the sign-in keeps them as pref_key_country and pref_key_state.
 */
public class UserBackend extends User {

    public String shipping_country;
    public String shipping_state;
}
