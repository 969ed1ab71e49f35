package com.android.vivino.restmanager.jsonModels;

/**
 * A user's last activity.
 */
public class LastActivity {
}
