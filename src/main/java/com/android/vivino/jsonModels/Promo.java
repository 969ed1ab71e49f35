/*
 * A checkout promotion as the server sends it: the product's url and image, and the offer's title,
 * dates and price. It also carries a list of states and the id of the vintage to check out.
 */
package com.android.vivino.jsonModels;

import java.util.Date;
import java.util.List;

/**
 * A checkout promotion.
 */
public class Promo {

    public Product product;
    public Offer offer;
    public List<String> states;
    public SoltatorCheckout soltator_checkout;

    public static class Product {

        public String url;
        public Image image;
    }

    public static class Image {

        public String standard;
    }

    public static class Offer {

        public String title;
        public Date megaphone_valid_from;
        public Date ends_at;
        public PromoPrice price;
    }

    public static class SoltatorCheckout {

        public long vintage_id;
    }
}
