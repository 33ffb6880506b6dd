/*
 * Receives a route lookup result and hands its duration in seconds and its route to the view
 * model.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.feed.GetGoogleRoute

internal class RouteUpdateCallback(
    private val viewModel : TrackingViewModel
): (GetGoogleRoute?) -> Unit {
    override operator fun invoke(routeResponse : GetGoogleRoute?) {
        // A null response is ignored, so the view model's current route stays as it is.
        if (routeResponse == null)
            return

        viewModel.routeUpdated(
            routeResponse.durationInSeconds,
            routeResponse.route)
    }
}
