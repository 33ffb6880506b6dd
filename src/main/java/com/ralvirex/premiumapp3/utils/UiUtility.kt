package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.BookingContent

object UiUtility {
    fun getDPToPixels(dp: Int): Float = dp * ApplicationInstance.context.resources.displayMetrics.density

    /** Colour, make, model and registration of the booking's car, as far as known; empty if none. */
    fun getVehicleDetails(booking: BookingContent): CharSequence {
        val details = booking.vehicleDetails ?: return ""
        return listOfNotNull(details.vehicleColour, details.vehicleMake, details.vehicleModel, details.vehicleRegistration)
            .filter { it.isNotBlank() }
            .joinToString(" ")
    }
}
