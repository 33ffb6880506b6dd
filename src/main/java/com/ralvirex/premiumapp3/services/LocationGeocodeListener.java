/*
 * Receives the address list from an asynchronous Geocoder lookup and passes it unchanged to
 * LocationController.onGeocodeResult.
 */
package com.ralvirex.premiumapp3.services;

import android.location.Geocoder;

import java.util.List;

public final class LocationGeocodeListener implements Geocoder.GeocodeListener {
    @Override
    public final void onGeocode(List addresses) {
        LocationController.onGeocodeResult(addresses);
    }
}
