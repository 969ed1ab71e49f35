package com.android.vivino.requestbodies;

/**
 * Adds bottles of one price to the cart of its merchant.
 */
public class PostCartBody {

    public long price_id;
    public String image_url;
    public long seen_vintage_id;
    public Integer bottle_count;

    public PostCartBody(long priceId, String imageUrl, long seenVintageId, Integer bottleCount) {
        this.price_id = priceId;
        this.image_url = imageUrl;
        this.seen_vintage_id = seenVintageId;
        this.bottle_count = bottleCount;
    }
}
