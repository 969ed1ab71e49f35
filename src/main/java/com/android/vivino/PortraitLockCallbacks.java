/*
 * Activity lifecycle callbacks that, once registered with an Application, log each created
 * activity's simple class name to Crashlytics and force that activity into portrait orientation.
 * Every other lifecycle hook does nothing.
 */
package com.android.vivino;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public final class PortraitLockCallbacks implements Application.ActivityLifecycleCallbacks {
	
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Crashlytics.log(activity.getClass().getSimpleName());
        
		// Requested in onActivityCreated, so portrait applies before the activity is first shown.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityResumed(Activity activity) {
	}

	@Override
	public final void onActivityPaused(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
	}
}
