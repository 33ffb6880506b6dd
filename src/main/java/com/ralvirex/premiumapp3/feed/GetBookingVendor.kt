/*
 * Asks the web API for a vendor to serve a journey described by a pickup, two via points, a
 * destination, a vehicle specification and a pickup date. perform builds the body with journeyBody
 * and runs the task on the IO dispatcher. It attaches the original request to the reply, then, on
 * the main thread, calls the handler if one was given or posts the reply on Bus otherwise.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetBookingVendorResult
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetBookingVendor : BaseClass() {

    @SerializedName("GetBookingVendorResult")
    var payload: GetBookingVendorResult? = null

    /**
     * Transient and lateinit: only perform assigns it, after parsing. Reading it on a reply
     * obtained any other way throws.
     */
    @Transient
    lateinit var request: GetBookingVendorRequest

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    /**
     * Renamed to isSuccessCall on the JVM so it does not clash with the getter of the isSuccess
     * property.
     */
    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    companion object {
        private const val PICKUP = "pickup"
        private const val VIA_1 = "via1"
        private const val VIA_2 = "via2"
        private const val DESTINATION = "destination"
        private const val VEHICLE_SPECIFICATION = "vehicleSpecification"
        /**
         * The pickup date is sent under this key as Calendar.timeInMillis, or as null when the
         * journey or its date is absent.
         */
        private const val PICKUP_DATE = "pickupDate"

        /** The journey's part of a request body, every key present (null without a journey). */
        internal fun journeyBody(journey: GetBookingVendorRequest?): Map<String, Any?> = mapOf(
            PICKUP to journey?.pickup,
            VIA_1 to journey?.via1,
            VIA_2 to journey?.via2,
            DESTINATION to journey?.destination,
            VEHICLE_SPECIFICATION to journey?.vehicleSpecification,
            PICKUP_DATE to journey?.pickupDate?.timeInMillis
        )

        fun perform(request: GetBookingVendorRequest, responseHandler: ((GetBookingVendor) -> Unit)? = null): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getBookingVendor)
                .setBody(journeyBody(request))
                .build(GetBookingVendor::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetBookingVendor
                response.request = request
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
