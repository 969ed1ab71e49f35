/*
 * Checks that every Config.LanguageId has a name resource in Config.languageNames, and that the
 * string it points to is not empty in the app's resources.
 */
package com.android.vivino;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void everyLanguageHasANameResource() {
        Context context = RuntimeEnvironment.getApplication();
        for (Config.LanguageId id : Config.LanguageId.values()) {
            Integer resId = Config.languageNames.get(id);
            // The enum name is the failure message, so a failing run names the language that lacks
            // an entry.
            assertNotNull(id.name(), resId);
            assertFalse(id.name(), context.getString(resId).isEmpty());
        }
    }
}
