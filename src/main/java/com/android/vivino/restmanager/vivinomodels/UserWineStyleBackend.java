package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Ranking;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;

/**
 * A user's stats for a wine style as the server returns them; saved as a UserWineStyle.
 */
public class UserWineStyleBackend extends UserWineStyle {

    public Rankings rankings;

    public static class Rankings {

        public Ranking country;
        public Ranking friends;
    }
}
