/*
 * Builds the full address of every web API call the app makes: one read-only property per call on
 * the app's own server, plus the few calls that go straight to Opayo, PayPal and Stripe. Each
 * address is a root joined to a fixed path. Each root is looked up again on every read, so nothing
 * is cached and a changed system property applies to the next address built. Reading any address
 * before ApplicationInstance.context is set fails unless the matching system property is set.
 */
package com.ralvirex.premiumapp3

/**
 * Addresses of the app's web API. The base is the string resource server_url; the system property
 * server.url, where set, points the app at another server (tests, the start command).
 */
object AppGlobals {
    /**
     * The resource is read only when server.url is null, so with the property set
     * ApplicationInstance.context is never touched.
     */
    private val baseUrl: String
        get() = System.getProperty("server.url") ?: ApplicationInstance.context.getString(R.string.server_url)

    /**
     * Paths are joined with no separator, so the root must end with a slash: a root ending in
     * "/api/" gives "…/api/HailToAppSearchOffer", but one ending in "/api" would give
     * "…/apiHailToAppSearchOffer". Every property down to payPalCancel follows this rule.
     */
    val hailToAppSearchOffer get() = "${baseUrl}HailToAppSearchOffer"
    val hailToAppConfirmOffer get() = "${baseUrl}HailToAppConfirmOffer"
    val appConfirmOffer get() = "${baseUrl}AppConfirmOffer"
    val appPreferences get() = "${baseUrl}AppPreferences"
    val getBookingVendor get() = "${baseUrl}GetBookingVendor"
    val searchBestOffer get() = "${baseUrl}SearchBestOffer"
    val getAppBookingById get() = "${baseUrl}GetAppBookingById"
    val getAppEventsForUser get() = "${baseUrl}GetAppEventsForUser"
    val getAppBookingListForUser get() = "${baseUrl}GetAppBookingListForUser"
    val appCancelBooking get() = "${baseUrl}AppCancelBooking"
    val releaseBooking get() = "${baseUrl}ReleaseBooking"
    val rateJourney get() = "${baseUrl}RateJourney"
    val getCarDetails get() = "${baseUrl}GetCarDetails"
    val getCarLocation get() = "${baseUrl}GetCarLocation"
    val getBookingRoute get() = "${baseUrl}GetBookingRoute"
    val getRouteSnapToRoad get() = "${baseUrl}GetRouteSnapToRoad"
    val getPointSnapToRoad get() = "${baseUrl}GetPointSnapToRoad"
    val getGoogleRoute get() = "${baseUrl}GetGoogleRoute"
    val getTravelPrograms get() = "${baseUrl}GetTravelPrograms"
    val autocompleteLookup get() = "${baseUrl}AutocompleteLookup"
    val getAddressByQuery get() = "${baseUrl}GetAddressByQuery"
    val googlePlaceLookup get() = "${baseUrl}GooglePlaceLookup"
    val getFavouriteAddresses get() = "${baseUrl}GetFavouriteAddresses"
    val getRecentAddresses get() = "${baseUrl}GetRecentAddresses"
    val getRecentAddressesForLocation get() = "${baseUrl}GetRecentAddressesForLocation"
    val getReverseGeocode get() = "${baseUrl}GetReverseGeocode"
    val saveFavourite get() = "${baseUrl}SaveFavourite"
    val deleteFavourite get() = "${baseUrl}DeleteFavourite"
    val checkForceUpdate get() = "${baseUrl}CheckForceUpdate"
    val getMyProfile get() = "${baseUrl}GetMyProfile"
    val legacyLogin get() = "${baseUrl}LegacyLogin"
    val registerDeviceForToken get() = "${baseUrl}RegisterDeviceForToken"
    val unRegisterDeviceForToken get() = "${baseUrl}UnRegisterDeviceForToken"
    val saveProfile get() = "${baseUrl}SaveProfile"
    val uploadPassengerImage get() = "${baseUrl}UploadPassengerImage"
    val deleteAccount get() = "${baseUrl}DeleteAccount"
    val addPassword get() = "${baseUrl}AddPassword"
    val getMyWallet get() = "${baseUrl}GetMyWallet"
    val setDefaultPaymentMethod get() = "${baseUrl}SetDefaultPaymentMethod"
    val deletePaymentMethod get() = "${baseUrl}DeletePaymentMethod"
    val validateAccount get() = "${baseUrl}ValidateAccount"
    val saveAccount get() = "${baseUrl}SaveAccount"
    val checkEmail get() = "${baseUrl}CheckEmail"
    val login get() = "${baseUrl}Login"
    val sendValidationCode get() = "${baseUrl}SendValidationCode"
    val checkValidationCode get() = "${baseUrl}CheckValidationCode"
    val register get() = "${baseUrl}Register"
    /**
     * These card calls still go to the app's own server; only opayoCardIdentifiers below goes to
     * Opayo itself.
     */
    val createOpayoSessionKey get() = "${baseUrl}CreateOpayoSessionKey"
    val saveOpayoCreditCard get() = "${baseUrl}SaveOpayoCreditCard"
    val saveMyPosCreditCardUsingToken get() = "${baseUrl}SaveMyPosCreditCardUsingToken"
    val saveStripeCreditCardUsingToken get() = "${baseUrl}SaveStripeCreditCardUsingToken"
    val payAtEnd get() = "${baseUrl}PayAtEnd"
    val checkTransactionStatus get() = "${baseUrl}CheckTransactionStatus"
    val getAirlines get() = "${baseUrl}GetAirlines"
    val getFlightsByAirportAndAirline get() = "${baseUrl}GetFlightsByAirportAndAirline"
    val getPayPalOAuthToken get() = "${baseUrl}GetPayPalOAuthToken"
    val savePayPayCreditCardUsingToken get() = "${baseUrl}SavePayPayCreditCardUsingToken"
    val savePayPalAccountUsingToken get() = "${baseUrl}SavePayPalAccountUsingToken"
    val payPalReturn get() = "${baseUrl}PayPalReturn"
    val payPalCancel get() = "${baseUrl}PayPalCancel"

    /** The card processor's (Opayo's) REST API: the string resource opayo_url, or the system property opayo.url. */
    private val opayoUrl: String
        get() = System.getProperty("opayo.url") ?: ApplicationInstance.context.getString(R.string.opayo_url)

    /**
     * As with baseUrl, opayoUrl must end with a slash for this join to give a valid path.
     */
    val opayoCardIdentifiers get() = "${opayoUrl}card-identifiers"

    /** PayPal's REST API: the string resource paypal_url, or the system property paypal.url. */
    private val payPalUrl: String
        get() = System.getProperty("paypal.url") ?: ApplicationInstance.context.getString(R.string.paypal_url)

    /**
     * The API version is in the path, not in payPalUrl, so with a root ending in "/" this reads
     * "…/v2/vault/payment-tokens"; payPalOrders below joins the same way.
     */
    val payPalPaymentTokens get() = "${payPalUrl}v2/vault/payment-tokens"
    val payPalOrders get() = "${payPalUrl}v2/checkout/orders"
    /** Stripe's REST API: the string resource stripe_url, or the system property stripe.url. */
    private val stripeUrl: String
        get() = System.getProperty("stripe.url") ?: ApplicationInstance.context.getString(R.string.stripe_url)

    /**
     * Stripe's version likewise sits in the path, after a stripeUrl that must end with a slash.
     */
    val stripePaymentMethods get() = "${stripeUrl}v1/payment_methods"

    /**
     * A function rather than a property because the payment intent's id sits inside the path; the
     * id is inserted as given, so intentId "pi_1" gives "…v1/payment_intents/pi_1/confirm".
     */
    fun stripePaymentIntentConfirm(intentId: String) = "${stripeUrl}v1/payment_intents/$intentId/confirm"
}
