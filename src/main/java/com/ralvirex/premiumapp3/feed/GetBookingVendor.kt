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

    @Transient
    lateinit var request: GetBookingVendorRequest

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    companion object {
        private const val PICKUP = "pickup"
        private const val VIA_1 = "via1"
        private const val VIA_2 = "via2"
        private const val DESTINATION = "destination"
        private const val VEHICLE_SPECIFICATION = "vehicleSpecification"
        private const val PICKUP_DATE = "pickupDate"

        fun perform(request: GetBookingVendorRequest, responseHandler: ((GetBookingVendor) -> Unit)? = null): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>()

            body[PICKUP] = request.pickup
            body[VIA_1] = request.via1
            body[VIA_2] = request.via2
            body[DESTINATION] = request.destination
            body[VEHICLE_SPECIFICATION] = request.vehicleSpecification
            body[PICKUP_DATE] = request.pickupDate.timeInMillis

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getBookingVendor)
                .setBody(body)
                .build(GetBookingVendor::class.java.kotlin)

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
