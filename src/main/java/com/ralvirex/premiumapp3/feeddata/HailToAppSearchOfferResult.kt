/*
 * The offer found for a hailed car: its id, the car's call sign, and its price in currency.
 */
package com.ralvirex.premiumapp3.feeddata

import java.math.BigDecimal

class HailToAppSearchOfferResult : ApiResult<HailToAppSearchOfferResult.Offer>() {
    class Offer(val offerId: Long, val callSign: String, val currency: String, val price: BigDecimal)
}
