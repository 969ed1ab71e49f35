package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.othermodels.Term;

/**
 * Subscribes the user to premium, paid with a card token.
 */
public class SubscriptionBody {

    public Term renewal_period;
    public String stripe_token;
    public boolean use_trial;
}
