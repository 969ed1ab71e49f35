package com.android.vivino.database;

/**
 * Query parameters that HeaderInterceptor adds to every request. toString gives the name sent.
 */
public enum Parameter {
    APP_VERSION("app_version"),
    APP_PLATFORM("app_platform"),
    APP_PHONE("app_phone"),
    OS_VERSION("os_version"),
    COUNTRY_CODE("country_code"),
    USER_ID("user_id"),
    UUID("uuid"),
    LANGUAGE("language");

    private final String name;

    Parameter(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
