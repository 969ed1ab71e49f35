/*
 * Saves a premium subscription row, then saves each of its available plans. Each plan is linked to
 * the subscription by setting the plan's premium_subscription_id to the subscription's id.
 */
package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Plan;
import com.android.vivino.databasemanager.vivinomodels.PremiumSubscription;

/**
 * Keeps the user's premium subscription, with its plans, in the database.
 */
public final class PremiumSubscriptionHelper {

    private PremiumSubscriptionHelper() {
    }

    public static void savePremiumSubscription(PremiumSubscription subscription) {
        DaoSession.premiumSubscriptionDao.insertOrReplace(subscription);
        // The subscription's id is stamped on each plan before it is saved, so plans queried by
        // that id belong to this subscription.
        for (Plan plan : subscription.getAvailable_plans()) {
            plan.setPremium_subscription_id(subscription.getId());
            DaoSession.planDao.insertOrReplace(plan);
        }
    }
}
