/*
 * A request body for a new place, built only through its two factories. newOnlineShop sets the
 * type, position, category, website and name. newLocation sets the same fields plus street and
 * country. Both factories leave the external reference fields null.
 */
package com.android.vivino.requestbodies;

/**
 * A new place: a location with an address, or an online shop with only its website.
 */
public class AddPlaceBody {

    public enum Type {
        location, onlineshop
    }

    public Type type;
    public double lat;
    public double lng;
    public String category;
    public String street;
    public String country;
    public String website;
    public String name;
    public String external_reference_type;
    public String external_reference_id;

    /**
     * Private, so bodies come only from the two factories, and each factory fixes the type.
     */
    private AddPlaceBody(Type type, double lat, double lng, String category, String website, String name) {
        this.type = type;
        this.lat = lat;
        this.lng = lng;
        this.category = category;
        this.website = website;
        this.name = name;
    }

    public static AddPlaceBody newOnlineShop(double lat, double lng, String category, String website, String name) {
        return new AddPlaceBody(Type.onlineshop, lat, lng, category, website, name);
    }

    public static AddPlaceBody newLocation(double lat, double lng, String category, String street, String country, String website, String name) {
        AddPlaceBody body = new AddPlaceBody(Type.location, lat, lng, category, website, name);
        body.street = street;
        body.country = country;
        return body;
    }
}
