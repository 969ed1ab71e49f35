package com.android.vivino.databasemanager.othermodels;

/**
 * A banner of the market's top, valid from valid_from until valid_until (yyyy-MM-ddTHH:mm:ssZ).
 */
public class MarketBazooka {
    public String id;
    public String valid_from;
    public String valid_until;
    public String background_image_url;
    public String image_url;
    public String message_text_html;
}
