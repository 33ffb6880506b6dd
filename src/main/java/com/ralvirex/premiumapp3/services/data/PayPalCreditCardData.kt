/*
 * Regroups the flat constructor arguments into nested Card and BillingAddress objects for Gson.
 * SerializedName gives the snake_case field names.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

/** A card as PayPal's vault takes it: the card source ([expiry] "YYYY-MM") and where PayPal sends the user back to. */
class PayPalCreditCardData(
    name: String,
    number: String,
    expiry: String,
    securityCode: String,
    addressLine1: String,
    addressLine2: String,
    adminArea1: String,
    adminArea2: String,
    postalCode: String,
    countryCode: String
) {
    /**
     * The constructor arguments are not stored as properties, so only card and applicationContext
     * become serialized fields.
     */
    val card = Card(name, number, expiry, securityCode, BillingAddress(addressLine1, addressLine2, adminArea1, adminArea2, postalCode, countryCode))
    val applicationContext = ApplicationContext()

    class Card(
        val name: String,
        val number: String,
        val expiry: String,
        @SerializedName("security_code") val securityCode: String,
        @SerializedName("billing_address") val billingAddress: BillingAddress
    )

    class BillingAddress(
        @SerializedName("address_line_1") val addressLine1: String,
        @SerializedName("address_line_2") val addressLine2: String,
        @SerializedName("admin_area_1") val adminArea1: String,
        @SerializedName("admin_area_2") val adminArea2: String,
        @SerializedName("postal_code") val postalCode: String,
        @SerializedName("country_code") val countryCode: String
    )

    class ApplicationContext {
        // Both URLs start as null for the caller to set; by default Gson leaves out null fields.
        @SerializedName("return_url") var returnUrl: String? = null
        @SerializedName("cancel_url") var cancelUrl: String? = null
    }
}
