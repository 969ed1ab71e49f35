/*
 * Fills the shipping form from the device's position. A tap on the find-my-location button checks
 * the fine-location permission, gets one fix on a background thread through the Google Play
 * services fused location API, reverse-geocodes it and writes the address fields back on the UI
 * thread. If any form field already has text, a confirmation dialog comes first, and its OK button
 * runs the same permission check. A missing permission is requested with code 123, and
 * onRequestPermissionsResult starts the lookup once it is granted. The worker thread and a
 * listener run on the main looper share currentLocation.
 */
package com.soltator.checkout;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.vivino.MainApplication;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.soltator.android.tracking.CoreTracker;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShippingActivity extends ShippingBaseActivity {

    private static final String TAG = "ShippingActivity";

    /**
     * Written by the location listener on the main thread and by the worker thread, and read by
     * the worker; volatile so each thread sees the other's writes.
     */
    private volatile Location currentLocation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View findMyLocation = findViewById(R.id.find_my_location);

        // Built once per onCreate and reused. A tap shows it instead of looking up at once
        // whenever any field has text, since a successful lookup overwrites the address and zip
        // fields.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warning)
                                                                 .setMessage(R.string.warning_message)
                                                                 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                                        // Cancel only closes the dialog and leaves the form
                                                                        // as it is.
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                                        dialog.dismiss();

                                                                        // The same check as in the click handler: the lookup
                                                                        // starts directly only on API 21 or later with the
                                                                        // permission already granted; otherwise the
                                                                        // permission is requested.
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                                                                ContextCompat.checkSelfPermission(ShippingActivity.this,
                                                                                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                                                            findCurrentLocation();
                                                                        } else {
                                                                            MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_LOCATION_REQUEST.eventId);
                                                                            ActivityCompat.requestPermissions(ShippingActivity.this,
                                                                                                              new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                                                                                                              123);
                                                                        }
                                                                    }
                                                                })
                                                                .create();

        findMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_FIND_MY_LOCATION.eventId);

                // The lookup skips the dialog only when all six fields are empty; county counts
                // here although the lookup never writes it.
                if (TextUtils.isEmpty(ShippingActivity.this.address.getText()) && TextUtils.isEmpty(ShippingActivity.this.zip.getText()) &&
                    TextUtils.isEmpty(ShippingActivity.this.city.getText()) && TextUtils.isEmpty(ShippingActivity.this.phone.getText()) &&
                    TextUtils.isEmpty(ShippingActivity.this.state.getText()) && TextUtils.isEmpty(ShippingActivity.this.county.getText())) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(ShippingActivity.this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        findCurrentLocation();
                    } else {
                        MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_LOCATION_REQUEST.eventId);
                        ActivityCompat.requestPermissions(ShippingActivity.this,
                                new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                                123);

                    }
                } else {
                    dialog.show();
                }
            }
        });

        // The button is made visible only when a Geocoder backend is present; otherwise it keeps
        // the visibility set by the layout.
        if (Geocoder.isPresent()) {
            findMyLocation.setVisibility(View.VISIBLE);
            shippingLinearLayout.setFocusableInTouchMode(true);
        }
    }

    private void findCurrentLocation() {

        // Progress is shown and hidden through alpha rather than visibility.
        progressBar.setAlpha(1.0f);
        // A location of an earlier lookup is not taken for this one.
        currentLocation = null;

        // Runs off the UI thread because blockingConnect, await and getFromLocation all block.
        Runnable runnable = new Runnable() {
            public void run() {
                GoogleApiClient googleClient = new GoogleApiClient.Builder(ShippingActivity.this)
                        .addApi(LocationServices.API)
                        .build();

                // Waits at most 3 seconds. The connection result is not checked; a failure in the
                // calls below that throws IllegalStateException is caught and ends in the error
                // message.
                googleClient.blockingConnect(3, TimeUnit.SECONDS);

                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // One update is enough; the request ends after the first fix.
                locationRequest.setNumUpdates(1);

                try {
                    // await waits up to 3 seconds for the registration result, not for the fix,
                    // and the listener runs later on the main looper.
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleClient, locationRequest, new LocationListener() {
                                @Override
                                public void onLocationChanged(final Location location) {
                                    ShippingActivity.this.currentLocation = location;
                                }
                            }, Looper.getMainLooper()
                    ).await(3, TimeUnit.SECONDS);

                    // The listener is delivered on the main looper, so a fix may not have reached
                    // this field yet; fall back to the last known location.
                    if (currentLocation == null) {
                        currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);
                    }
                } catch (IllegalStateException e) {
                    // Only logged; currentLocation stays null unless an earlier step set it, so
                    // the null check below reports the error.
                    Log.e(TAG, "IllegalStateException", e);
                }
                // Disconnecting also removes the location listener.
                googleClient.disconnect();

                // With neither a fresh fix nor a last known location, the lookup stops here and
                // hides the progress bar through the error helper.
                if (currentLocation == null) {
                    showLocationErrorOnUiThread();
                    return;
                }

                try {
                    Geocoder geocoder = new Geocoder(ShippingActivity.this);

                    // Asks for at most one address. An I/O failure lands in the catch below.
                    final List<Address> foundAddresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);

                    // A null or empty result means no address is known for this point.
                    if (foundAddresses == null || foundAddresses.isEmpty()) {
                        showLocationErrorOnUiThread();
                        return;
                    }

                    final Address addr = foundAddresses.get(0);

                    // Collects the names of the address parts the geocoder returned, for tracking.
                    // For example, a street line, a locality and an admin area without a phone
                    // give "street,city,state,", trimmed to "[street,city,state]".
                    StringBuilder fields = new StringBuilder(100);
                    if (addr.getAddressLine(0) != null) {
                        fields.append("street,");
                    }

                    if (addr.getSubLocality() != null || addr.getLocality() != null) {
                        fields.append("city,");
                    }

                    if (addr.getPhone() != null) {
                        fields.append("phone,");
                    }

                    if (addr.getAdminArea() != null) {
                        fields.append("state,");
                    }

                    // drop the trailing comma
                    if (fields.length() > 0) {
                        fields.setLength(fields.length() - 1);
                    }

                    // Event properties are passed as name and value pairs in one array.
                    Serializable[] params = new Serializable[] { "Fields", "[" + fields.toString() + "]" };
                    MainApplication.getInstance().trackEventWithProperties(
                            CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_LOCATION_FOUND.eventId, params);

                    // Widgets may only be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Address and zip are overwritten unconditionally.
                            ShippingActivity.this.address.setText(addr.getAddressLine(0));
                            ShippingActivity.this.zip.setText(addr.getPostalCode());
                            // The sub-locality is preferred to the locality for the city.
                            if (addr.getSubLocality() != null) {
                                ShippingActivity.this.city.setText(addr.getSubLocality());
                            } else {
                                ShippingActivity.this.city.setText(addr.getLocality());
                            }
                            // A phone number already typed is kept unless the geocoder returned a
                            // non-empty one.
                            if (!TextUtils.isEmpty(addr.getPhone())) {
                                ShippingActivity.this.phone.setText(addr.getPhone());
                            }
                            // The state is filled only for US addresses; the county field is never
                            // written.
                            if ("US".equals(addr.getCountryCode())) {
                                ShippingActivity.this.state.setText(addr.getAdminArea());
                            }

                            // Hides the progress bar on success.
                            progressBar.setAlpha(0f);
                        }
                    });

                } catch (Exception e) {
                    // A geocoding failure, e.g. without a network, shows the same error.
                    showLocationErrorOnUiThread();
                }
            }
        };

        // Each lookup gets its own thread.
        new Thread(runnable).start();

    }

    /**
     * Callable from any thread; it posts the snackbar and hides the progress bar on the UI thread.
     */
    private void showLocationErrorOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(android.R.id.content),
                        R.string.location_error,
                        Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
                progressBar.setAlpha(0f);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code started from this screen is handled.
        switch (requestCode) {
            case 123: {
                // An empty result array (a cancelled request) or a denial leaves the form
                // unchanged and shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findCurrentLocation();
                }
            }
        }
    }
}
