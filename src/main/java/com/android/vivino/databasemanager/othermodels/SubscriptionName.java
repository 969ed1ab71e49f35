/*
 * SubscriptionNameConverter stores these as their exact, case-sensitive constant names.
 */
package com.android.vivino.databasemanager.othermodels;

public enum SubscriptionName {
    None,
    Premium,
    Pro
}
