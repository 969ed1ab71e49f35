/*
 * Sends one setting to the server as a single-key JSON object under the current user id. It posts
 * a UserBackendEvent only when the server answers with a success code. A failed status ends the
 * run quietly, while a network error from execute leaves runJob as a thrown exception.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.jobqueue.events.UserBackendEvent;
import com.android.vivino.retrofit.ApiClient;
import com.google.gson.JsonObject;

/**
 * Job that sends update user settings to the server, and posts a UserBackendEvent once the server
 * has them.
 */
public class UpdateUserSettingsJob extends NetworkPersistJob {

    private static final String TAG = UpdateUserSettingsJob.class.getSimpleName();
    private final String settingName;
    private final String settingValue;

    public UpdateUserSettingsJob(String settingName, String settingValue) {
        super(PRIMARY_QUEUE, 20);
        this.settingName = settingName;
        this.settingValue = settingValue;
    }

    @Override
    public final void runJob() throws Throwable {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(settingName, settingValue);
        if (ApiClient.getInstance().apiService.updateUserSettings(ApiClient.getInstance().getUserId(), jsonObject).execute().isSuccessful()) {
            postEvent(new UserBackendEvent());
        }
    }
}
