/*
 * Records the loaded travel program as confirmed, and only then shows the place-booking view
 * through the presentation controller.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent

suspend fun onTravelProgramLoaded(content: GetTravelProgramContent) {
    BookingController.confirmedTravelProgram = content
    BookingController.presentationController.showPlaceBooking()
}
