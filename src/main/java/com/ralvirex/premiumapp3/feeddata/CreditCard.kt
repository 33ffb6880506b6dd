package com.ralvirex.premiumapp3.feeddata

import java.util.Calendar

/** A saved card's details; it can be used until the end of its expiry month. */
class CreditCard {
    var expiryMonth: Int = 0
    var expiryYear: Int = 0

    val isExpired: Boolean
        get() = isExpiredBy(Calendar.getInstance())

    /** An ASAP journey (no pickup date) is taken as starting now. */
    fun isExpiredByEndOfJourney(pickupDate: Calendar?): Boolean = isExpiredBy(pickupDate ?: Calendar.getInstance())

    private fun isExpiredBy(date: Calendar): Boolean {
        val year = date.get(Calendar.YEAR)
        return year > expiryYear || (year == expiryYear && date.get(Calendar.MONTH) + 1 > expiryMonth)
    }
}
