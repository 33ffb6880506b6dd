/*
 * A singleton function object whose invocation runs the booking controller's address observer
 * setup.
 */
package com.ralvirex.premiumapp3.services

object SetupAddressObserversAction : () -> Unit {
    override fun invoke() = BookingController.setupAddressObservers()
}
