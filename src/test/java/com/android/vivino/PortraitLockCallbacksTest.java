/*
 * Checks that PortraitLockCallbacks, once registered on the application, locks an activity to
 * portrait as it starts.
 */
package com.android.vivino;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortraitLockCallbacksTest {

    @Test
    public void registeredCallbacksLockAStartedActivityToPortrait() {
        Application application = RuntimeEnvironment.getApplication();
        application.registerActivityLifecycleCallbacks(new PortraitLockCallbacks());

        // A plain Activity sets no orientation of its own, so portrait can only come from the
        // callbacks; setup runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
