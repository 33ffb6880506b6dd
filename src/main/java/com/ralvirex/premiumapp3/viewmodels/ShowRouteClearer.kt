/*
 * Removes the displayed route by posting a show-route event that carries null.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE

internal class ShowRouteClearer {
    operator fun invoke() {
        // Clear current route
        EVENT_SHOW_ROUTE(null)
    }
}
