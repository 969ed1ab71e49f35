package com.android.vivino.retrofit;

import c.b.k;
import c.b.o;

public interface SoltatorTranslateTokenRestInterface {

    /**
     * The subscription key is fixed in the annotation, so issueToken takes no arguments.
     */
    @k(a = "Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY")
    @o(a = "issueToken/")
    c.b_2<String> issueToken();
}
