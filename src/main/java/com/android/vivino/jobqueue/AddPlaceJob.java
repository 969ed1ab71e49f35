/*
 * Uploads a locally stored place to the server and ties the server's copy back to the local row.
 * runJob reloads the place by its local key and builds one of two request bodies. An online shop
 * gets no street or country. A location gets a two-letter country and a street, taken from the
 * stored address or else from a reverse geocode of the coordinates, and its localized category is
 * mapped back to a constant. A successful response is saved through PlaceHelper with the local key
 * attached, and the local entity is then refreshed; an unsuccessful response changes nothing
 * locally.
 */
package com.android.vivino.jobqueue;

import android.location.Geocoder;

import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Place;
import com.android.vivino.jsonModels.PlaceBackend;
import com.android.vivino.jsonModels.PlaceHelper;
import com.android.vivino.requestbodies.AddPlaceBody;
import com.android.vivino.restmanager.R;
import com.android.vivino.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddPlaceJob extends NetworkPersistJob {

    private static final String TAG = AddPlaceJob.class.getSimpleName();
    /**
     * Row key of the place in the local database; only this key is kept, and the row is reloaded
     * when the job runs, so edits made after queueing are the ones sent.
     */
    private final long localId;
    /**
     * Chooses the request body: onlineshop sends no street or country, and every other value takes
     * the location path.
     */
    private final AddPlaceBody.Type type;

    public AddPlaceJob(long localId, String groupId, AddPlaceBody.Type type) {
        super(groupId);
        this.localId = localId;
        this.type = type;
    }

    @Override
    public final void runJob() throws Throwable {
        Place place = DaoSession.placeDao.load(localId);

        AddPlaceBody addPlaceBody;
        boolean isOnlineShop = false;
        switch (type){
            case onlineshop:
                isOnlineShop = true;
                addPlaceBody = AddPlaceBody.newOnlineShop(place.getLat(), place.getLng(), place.getCategory(), place.getWebsite(), place.getName());
                break;
            default:
                // The saved country preference, or "us" by default, is used only when the place
                // has no stored address and the geocoder is absent or returns no result.
                String country = ApiClient.getInstance().getPreferences().getString("pref_key_country", "us");
                String street = null;
                if (place.getAddress() != null){
                    street = place.getAddress().street;
                    country = place.getAddress().country;
                    // A country longer than two characters is treated as a display name and looked
                    // up in a table built from every ISO code shown in the user's language; a
                    // match is lowercased and written back to the stored address, so a later run
                    // finds a two-letter code and skips this lookup.
                    if (country.length() > 2){
                        java.util.Map<String, String > isoByName = new HashMap<>();
                        for (String isoCode : java.util.Locale.getISOCountries()) {
                            Locale locale = new Locale(MainApplication.userLocale.getLanguage(), isoCode);
                            isoByName.put(locale.getDisplayCountry(), isoCode);
                        }
                        String countryIso = isoByName.get(country);
                        if (countryIso != null) {
                            countryIso = countryIso.toLowerCase(Locale.ENGLISH);
                            Address storedAddress = place.getAddress();
                            storedAddress.country = countryIso;
                            place.setAddress(storedAddress);
                        }
                        country = countryIso;
                        DaoSession.placeDao.update(place);
                    }
                } else if (Geocoder.isPresent()){
                    Geocoder geocoder = new Geocoder(MainApplication.getAppContext());
                    // Only one result is requested for the place's coordinates; its country code
                    // replaces the preference value.
                    List<android.location.Address> addresses = geocoder.getFromLocation(place.getLat(), place.getLng(), 1);
                    if (addresses != null && !addresses.isEmpty()){
                        android.location.Address firstResult = addresses.get(0);
                        country = firstResult.getCountryCode(); // Iso
                        // getMaxAddressLineIndex returns -1 when the result has no address lines,
                        // and the street then stays null.
                        if (firstResult.getMaxAddressLineIndex() != -1) street = firstResult.getAddressLine(0);
                    }
                }
                String category;

                String cat = place.getCategory();
                List<String> categoryEnglish = new ArrayList<>();
                categoryEnglish.addAll(Arrays.asList(MainApplication.getAppContext().getResources().getStringArray(R.array.category_private_list_constants)));
                categoryEnglish.addAll(Arrays.asList(MainApplication.getAppContext().getResources().getStringArray(R.array.category_public_list_constants)));
                List<String> categoryLocalized = new ArrayList<>();
                categoryLocalized.addAll(Arrays.asList(MainApplication.getAppContext().getResources().getStringArray(R.array.category_private_list)));
                categoryLocalized.addAll(Arrays.asList(MainApplication.getAppContext().getResources().getStringArray(R.array.category_public_list)));
                // The position found in the localized lists picks the entry at the same position
                // in the constant lists, so both pairs of arrays must keep the same order and
                // length. Text with no match is sent unchanged.
                int index = categoryLocalized.indexOf(place.getCategory());
                if (index >= 0)
                    category = categoryEnglish.get(index);
                else
                    category = cat;

                addPlaceBody = AddPlaceBody.newLocation(place.getLat(), place.getLng(), category, street, country, place.getWebsite(), place.getName());
                // A Foursquare id on the place is sent as an external reference; only location
                // bodies carry it.
                if (place.getFoursquare() != null){
                    addPlaceBody.external_reference_type = "foursquare";
                    addPlaceBody.external_reference_id = place.getFoursquare();
                }
                break;
        }

        // The request runs synchronously on the job's thread and is filed under the current user
        // id.
        Response<PlaceBackend> addPlaceResponse = ApiClient.getInstance().apiService.addPlace(ApiClient.getInstance().getUserId(), addPlaceBody).execute();

        if (addPlaceResponse.isSuccessful()){
            PlaceBackend serverPlace = addPlaceResponse.body();
            // The server copy is tagged with the local key so the saved record matches the row
            // loaded above, which the refresh below then rereads.
            serverPlace.setLocal_id(localId);
            PlaceHelper.savePlace(serverPlace, isOnlineShop);
            place.refresh(); // refresh to get updated id
        }
    }
}
