/*
 * Keeps Term by name; the only valid column value is "YEAR".
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.Term;

public class TermConverter extends EnumConverter<Term> {

    public TermConverter() {
        super(Term.class);
    }
}
