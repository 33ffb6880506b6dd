/*
 * Turns map-related bus events into three LiveData values that a map view can observe: the route
 * points, the taxi's position and the tracking markers. TrackingViewModel in this document raises
 * the route, taxi and marker events. It sends the route as an encoded polyline string, which is
 * decoded here. Only four of the subscribed events change state; the others are received and
 * ignored.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import org.greenrobot.eventbus.Subscribe

/** What the map shows: the route, the taxi and the tracking markers, as the bus hands them over. */
class MapViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val routeLiveData = MutableLiveData<List<LatLng>>()
    /**
     * Nullable so that EVENT_CLEAR_TAXI_LOCATION can post null to mean there is no taxi position.
     */
    val taxiLiveData = MutableLiveData<LatLng?>()
    val markersLiveData = MutableLiveData<List<LatLng>>()

    /**
     * PolyUtil.decode expands an encoded polyline into LatLng points. A null route posts an empty
     * list, so this handler never posts null and an old route is replaced rather than kept.
     */
    @Subscribe
    fun handle(event: EVENT_SHOW_ROUTE) = post(routeLiveData, event.route?.let(PolyUtil::decode).orEmpty())

    @Subscribe
    fun handle(event: EVENT_TAXI_LOCATION) = post(taxiLiveData, event.latLng)

    /**
     * Posts null instead of skipping the post, so an observer sees the previous position dropped.
     */
    @Subscribe
    fun handle(event: EVENT_CLEAR_TAXI_LOCATION) = post(taxiLiveData, null)

    /**
     * Markers arrive already as LatLng. TrackingViewModel.updateView builds them from the pickup,
     * the vias and the destination, and its onDestroy sends an empty list.
     */
    @Subscribe
    fun handle(event: EVENT_TRACKING_MARKERS) = post(markersLiveData, event.markers)

    @Subscribe
    fun handle(event: EVENT_GET_VEHICLE_MARKERS_RESPONSE) = Unit

    @Subscribe
    fun handle(event: EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP) = Unit

    @Subscribe
    fun handle(event: EVENT_MAP_CONFIG) = Unit

    @Subscribe
    fun handle(event: EVENT_UI_UPDATE_MAP_PADDING) = Unit

    @Subscribe
    fun handle(event: EVENT_SHOW_MAP) = Unit

    @Subscribe
    fun handle(event: EVENT_MAP_BOUNDS_UPDATED) = Unit

    @Subscribe
    fun handle(event: EVENT_MOVE_MAP_POSITION) = Unit

    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) = Unit

    @Subscribe
    fun handle(event: EVENT_GET_SCREEN_POSITION) = Unit
}
