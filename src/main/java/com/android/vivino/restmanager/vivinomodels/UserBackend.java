package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.User;

/**
 * A user as the server returns it; saved as a User.
 */
public class UserBackend extends User {
}
