/*
 * The user's profile as the log-in reply gives it.
 */
package com.ralvirex.premiumapp3.feeddata

class UserProfile {
    var userId: Int? = null
    var userName: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var telephone: String? = null
    var countryId: String? = null
    var marketingAllowed: Boolean? = null
    var verificationMethods: Int? = null
    var termsVersionAccepted: Int? = null
    var currentSystemTermsVersion: Int? = null
    var canPayCreditCard: Boolean? = null

    /**
     * Joins only the names present: a first name alone gives just that name, and neither gives
     * null.
     */
    val fullName: String?
        get() = listOfNotNull(firstName, lastName).joinToString(" ").ifEmpty { null }

    /**
     * Missing versions count as 0: accepted 2 against current 3 gives true, and both missing gives
     * false.
     */
    fun isTermsOutOfDate(): Boolean = (termsVersionAccepted ?: 0) < (currentSystemTermsVersion ?: 0)
}
