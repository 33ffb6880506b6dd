/*
 * Registers a connectivity callback between start and stop, and turns every network gain or loss
 * into a connectivity-check event. The callback posts through a main-looper handler, so the events
 * are sent from the main thread. isConnected reads the current state from the active network.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHECK

/** Watches the device's connectivity while the app is in front and reports each change on the main thread. */
object NetworkChangeController {

    /**
     * Bound to the main looper, so posted events run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    private val connectivityManager: ConnectivityManager
        get() = ApplicationInstance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            handler.post { EVENT_CONNECTIVITY_CHECK() }
        }

        override fun onLost(network: Network) {
            handler.post { EVENT_CONNECTIVITY_CHECK() }
        }
    }

    fun start() {
        // The started flag keeps the same callback from being registered twice, which the platform
        // rejects.
        if (started) return
        started = true
        // Only networks that offer internet capability are watched.
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivityManager.registerNetworkCallback(request, callback)
        // Sends one check straight away, on the caller's thread.
        EVENT_CONNECTIVITY_CHECK()
    }

    fun stop() {
        if (!started) return
        started = false
        // Clearing the flag lets a later start register again.
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
