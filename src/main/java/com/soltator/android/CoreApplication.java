/*
 * Application base that, on start, stores the application context in a static field for code that
 * has no Context and registers the one shared tracker with the default event bus. Static helpers
 * show short or long toasts, including the no-connection message.
 */
package com.soltator.android;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import soltator.web.app.R;

/**
 * The application base: keeps the application context for static use and owns the tracker.
 */
public abstract class CoreApplication extends Application {

    public static Context appContext;

    private static final CoreTracker tracker = new CoreTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The tracker is static and outlives any instance, so this check keeps a second onCreate
        // from registering it twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(tracker)) {
            EventBus.getDefault().register(tracker);
        }
    }

    public static CoreTracker getTracker() {
        return tracker;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNoConnectionMessage(Context context) {
        showMessage(context, context.getString(R.string.no_connection));
    }
}
