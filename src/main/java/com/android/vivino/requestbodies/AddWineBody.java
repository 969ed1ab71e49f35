package com.android.vivino.requestbodies;

import com.android.vivino.databasemanager.vivinomodels.Place;

/**
 * Creates a user vintage: where it was had, the scanned label, the price paid and a note. Each may
 * be null.
 */
public class AddWineBody {

    public LocationUserVintageBody.PlaceRef place;
    public Long label_id;
    public Price price;
    public String personal_note;

    public AddWineBody(Place place, Long labelId, Price price, String personalNote) {
        this.place = place != null ? new LocationUserVintageBody.PlaceRef(place) : null;
        this.label_id = labelId;
        this.price = price;
        this.personal_note = personalNote;
    }
}
