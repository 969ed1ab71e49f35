/*
 * Lets greenDAO keep MatchStatus values as their constant names, such as "Matched", in a text
 * column.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.MatchStatus;

public class MatchStatusConverter extends EnumConverter<MatchStatus> {

    public MatchStatusConverter() {
        super(MatchStatus.class);
    }
}
