package com.android.vivino.requestbodies;

import com.android.vivino.databasemanager.vivinomodels.Place;

/**
 * Sets where a user vintage was had.
 */
public class LocationUserVintageBody {

    public PlaceRef place;

    public LocationUserVintageBody(Place place) {
        this.place = new PlaceRef(place);
    }

    /**
     * A place as the server knows it: its id, or its name and position when it has none yet.
     */
    public static class PlaceRef {

        public Long id;
        public String name;
        public Double lat;
        public Double lng;

        public PlaceRef(Place place) {
            this.id = place.getId();
            this.name = place.getName();
            this.lat = place.getLat();
            this.lng = place.getLng();
        }
    }
}
