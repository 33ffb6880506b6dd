package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.utils.isSame as isNear

/** Reverse geocodes of the last positions, reused for a request at the same spot. */
object CheckGetReverseGeocodeCache : BaseCheckCache<GetReverseGeocodeRequest, GetReverseGeocode>() {
    private const val TIMEOUT_MS = 10 * 60 * 1000

    override fun isSame(one: GetReverseGeocode, two: GetReverseGeocode) = isSame(one.request, two.request)

    override fun isSame(one: GetReverseGeocode, two: GetReverseGeocodeRequest) = isSame(one.request, two)

    override fun isSame(one: GetReverseGeocodeRequest, two: GetReverseGeocodeRequest) = isNear(one.latLng, two.latLng)

    /** A copy for the new request (its stage and source), with its own list, since the reader sorts it. */
    override fun copy(response: GetReverseGeocode?, request: GetReverseGeocodeRequest) = response?.let {
        GetReverseGeocode().also { copy ->
            copy.result.status = it.result.status
            copy.result.content = it.payload.toMutableList()
            copy.request = request
            copy.state = it.state
        }
    }

    override fun getTimeout(one: GetReverseGeocode, two: GetReverseGeocodeRequest) = TIMEOUT_MS

    override suspend fun doCall(request: GetReverseGeocodeRequest, responseHandler: suspend (GetReverseGeocode) -> Unit) =
        GetReverseGeocode.perform(request, responseHandler)
}
