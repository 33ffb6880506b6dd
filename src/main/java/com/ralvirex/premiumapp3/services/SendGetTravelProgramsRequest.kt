/*
 * Forwards the pickup date and chosen payment method unchanged to the travel program controller's
 * request method.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import java.util.Calendar

suspend fun sendGetTravelProgramsRequest(
    pickupDate: Calendar,
    paymentMethod: GetPaymentMethodsContent
) {
    BookingController.travelProgramController.sendGetTravelProgramsRequest(
        pickupDate,
        paymentMethod
    )
}
