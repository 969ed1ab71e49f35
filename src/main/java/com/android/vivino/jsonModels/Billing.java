package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.othermodels.Address;

import java.io.Serializable;

/**
 * The card and billing address a returning customer paid with.
 */
public class Billing implements Serializable {

    public String name;
    public String brand;
    public String last4;
    public int exp_month;
    public int exp_year;
    public Address address;
    public String stripe_customer_id;
}
