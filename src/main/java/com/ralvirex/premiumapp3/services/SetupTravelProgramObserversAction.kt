/*
 * A singleton function object whose invocation runs the booking controller's travel program
 * observer setup.
 */
package com.ralvirex.premiumapp3.services

object SetupTravelProgramObserversAction : () -> Unit {
    override fun invoke() = BookingController.setupTravelProgramObservers()
}
