package com.ralvirex.premiumapp3.services

/** The cars shown on the home map. Their markers are not fetched by this part of the app yet. */
object VehicleController {
    fun startTimer() {
    }
}
