package com.android.vivino.helpers;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.SubscriptionName;
import com.android.vivino.jsonModels.Membership;

/**
 * Whether the user has premium: from the stored membership, or from a subscription's name.
 */
public final class PremiumHelper {

    private PremiumHelper() {
    }

    public static boolean isPremium() {
        return MainApplication.getMembership() != Membership.FREE;
    }

    public static boolean isPremium(SubscriptionName name) {
        return name == SubscriptionName.Premium || name == SubscriptionName.Pro;
    }
}
