package com.android.vivino;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jobqueue.LoadUserStylesJob;
import com.android.vivino.jobqueue.LoadWineCriticsJob;
import com.android.vivino.jobqueue.events.LoadServerDataJob;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.squareup.picasso.Picasso;

import signin.SignInStandIn;

/**
 * The application the manifest starts: it opens the database, sets up the API client, signs in
 * (through the sign-in stand-in), sets up the image loader, creates the job manager, queues the
 * jobs that sync the reference tables and locks every activity to portrait.
 */
public class MyApplication extends MainApplication {

    private static boolean imageLoaderSet;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoSession.open(this, "soltator.db");
        ApiClient.init(this);
        SignInStandIn.signInIfSignedOut();
        // The image loader belongs to the process, which may outlive this application object.
        if (!imageLoaderSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
            imageLoaderSet = true;
        }
        jobManager = new JobManager(new Configuration.Builder(this).build());
        jobManager.addJobInBackground(new LoadServerDataJob());
        jobManager.addJobInBackground(new LoadUserStylesJob());
        jobManager.addJobInBackground(new LoadWineCriticsJob());
        registerActivityLifecycleCallbacks(new PortraitLockCallbacks());
    }

    /** An emulated process ends (a test): its jobs stop with it instead of running on in the next. */
    @Override
    public void onTerminate() {
        jobManager.stop();
        super.onTerminate();
    }

    @Override
    public void logOverrideReminder() {
        // Overridden, so the reminder is not logged.
    }
}
