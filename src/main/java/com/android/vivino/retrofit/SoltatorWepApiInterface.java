package com.android.vivino.retrofit;

import c.b.f;

import com.android.vivino.jsonModels.Promo;

import java.util.List;

public interface SoltatorWepApiInterface {

    /**
     * Takes no arguments; the reply is decoded as a list of Promo.
     */
    @f(a = "api/promos/soltator_checkout")
    c.b_2<List<Promo>> getPromos();
}
