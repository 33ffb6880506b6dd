/*
 * Tracks the device's position through the platform LocationManager. Start and stop mark updates
 * as wanted or not, while resume and pause only attach or detach the listener, so a resume works
 * only after a start. listen asks for permission first and tries again by itself once it is
 * granted. Each fix goes to onLocation, which stores it, geocodes the country until one is found
 * and has the address controller check the pickup on a work coroutine. Geocoding uses the callback
 * form of the API from Android 13 and the blocking form on a work coroutine before that.
 */
package com.ralvirex.premiumapp3.services

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import java.io.IOException
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * The device's position from the platform's location providers: the last known fix at first, then
 * updates while the home screen is up and the app is in front.
 */
object LocationController : KoinComponent {

    /**
     * Sent with the permission request so that its answer can be matched to this controller.
     */
    private const val LOCATION_REQUEST_CODE = 4001
    /**
     * Each provider reports no more often than every 5000 ms and 10 m of movement.
     */
    private const val UPDATE_INTERVAL_MS = 5000L
    private const val UPDATE_DISTANCE_M = 10f

    /**
     * Looked up only on first use, and the getter below casts the untyped lazy value.
     */
    private val permissionsControllerLazy = lazy(InjectPermissionsControllerLambda(this, null, null))
    private val permissionsController get() = permissionsControllerLazy.value as PermissionsController
    private val settingsControllerLazy = lazy(InjectSettingsControllerLambda(this, null, null))
    private val settingsController get() = settingsControllerLazy.value as SettingsController

    /**
     * Fetched from the application context on each use rather than kept.
     */
    private val locationManager: LocationManager
        get() = ApplicationInstance.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Updates are wanted (between start and stop); they run only while also not paused. */
    private var updatesWanted = false
    /**
     * True while the listener is attached, so attaching twice or removing when not attached is
     * skipped.
     */
    private var listening = false
    /**
     * True while a permission request is pending.
     */
    private var askingPermission = false

    var currentLocation: Location? = null
        private set

    /**
     * Built again on each read, and null until the first fix.
     */
    val currentLatLng: LatLng?
        get() = currentLocation?.let { LatLng(it.latitude, it.longitude) }

    /** The device's position, else the operator's default centre. */
    val bestLatLng: LatLng
        get() = currentLatLng ?: settingsController.defaultLatLng

    /** ISO country code of the current position, once geocoded. */
    var countryCode: String? = null
        private set

    /** Whether the map follows the tracked car; a drag on the map stops it. */
    var isCentredOnTaxi = true
        private set

    fun setCentreOnTaxi(centre: Boolean) {
        isCentredOnTaxi = centre
    }

    /**
     * One listener serves all providers, so removeUpdates detaches them all at once.
     */
    private val listener = LocationListener { location -> onLocation(location) }

    fun startLocationUpdates() {
        // Sets the wish first, so the permission answer can see it.
        updatesWanted = true
        listen()
    }

    fun stopLocationUpdates() {
        updatesWanted = false
        stopListening()
    }

    fun resumeLocationUpdates() {
        // Does nothing unless startLocationUpdates came first and stop has not been called since.
        if (updatesWanted) listen()
    }

    fun pauseLocationUpdates() {
        // Keeps updatesWanted, so a later resume attaches again.
        stopListening()
    }

    @JvmStatic
    fun onGeocodeResult(addresses: List<Address>) {
        // Only a non-null code replaces the stored one, so an empty result list keeps the old
        // value.
        addresses.firstOrNull()?.countryCode?.let { countryCode = it }
    }

    private fun hasPermission(): Boolean {
        val context = ApplicationInstance.context
        // Either precision is enough, so a coarse-only grant still gets updates.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun listen() {
        if (listening) return
        if (!hasPermission()) {
            // One request at a time: the answer to the pending one starts the updates.
            if (askingPermission) return
            askingPermission = true
            permissionsController.requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                LOCATION_REQUEST_CODE
            ) { granted ->
                askingPermission = false
                // Checked again on the answer because updates may have stopped while the request
                // was pending; a refusal leaves updates off until the next start or resume asks
                // again.
                if (granted && updatesWanted) listen()
            }
            return
        }
        // Only providers enabled now are used; one enabled later is not picked up until the
        // listener is attached again.
        val providers = locationManager.getProviders(true)
        // The newest last-known fix from all enabled providers is applied at once, so a position
        // exists before the first update.
        providers.mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { onLocation(it) }
        // Only the GPS and network providers are subscribed; others, such as the passive provider,
        // only supply the last known fix.
        providers.filter { it == LocationManager.GPS_PROVIDER || it == LocationManager.NETWORK_PROVIDER }.forEach {
            // Callbacks arrive on the main looper.
            locationManager.requestLocationUpdates(it, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, listener, Looper.getMainLooper())
        }
        // Set even when no provider matched, so listen does not try again until stopListening
        // runs.
        listening = true
    }

    private fun stopListening() {
        if (!listening) return
        locationManager.removeUpdates(listener)
        listening = false
    }

    /** A new fix: the pickup follows it unless set by hand or already there (AddressController.checkLocation). */
    private fun onLocation(location: Location) {
        currentLocation = location
        // Each fix geocodes again until a country code is found, and later fixes skip the
        // geocoder.
        if (countryCode == null) geocode(location)
        // The pickup check runs on a work coroutine, not on the main looper that delivered the
        // fix.
        CoroutineUtility.workScope().launch { BookingController.addressController.checkLocation() }
    }

    private fun geocode(location: Location) {
        // Without a geocoder backend, countryCode stays null.
        if (!Geocoder.isPresent()) return
        val geocoder = Geocoder(ApplicationInstance.context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Uses the Android 13 form, which delivers addresses to LocationGeocodeListener
            // instead of returning them.
            geocoder.getFromLocation(location.latitude, location.longitude, 1, LocationGeocodeListener())
        } else {
            // Before Android 13 the call blocks, so it runs off the main thread, and an
            // IOException is recorded rather than thrown.
            CoroutineUtility.workScope().launch {
                try {
                    @Suppress("DEPRECATION")
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)?.let { onGeocodeResult(it) }
                } catch (e: IOException) {
                    CrashlyticsController.recordException(e)
                }
            }
        }
    }
}
