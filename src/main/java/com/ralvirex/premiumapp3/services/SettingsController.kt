/*
 * Holds the server's app preferences. Until sendGetAppPreferences succeeds, every getter reads the
 * defaults of an empty Preferences. Each getter reads the current preferences on every call, so
 * values change as soon as a download lands. A successful download replaces the preferences, marks
 * them loaded and starts the auto-login. A failure sets ServiceController.timedOut. Either way a
 * new UI state is requested. Night mode is kept separately and updated only by onUiModeChanged.
 */
package com.ralvirex.premiumapp3.services

import android.content.res.Configuration
import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.AppPreferences
import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

/** The operator's app preferences, downloaded at start, and the device's night mode. */
class SettingsController {

    /**
     * Default-constructed until a download succeeds; it is replaced whole, never merged.
     */
    private var preferences = AppPreferencesResult.Preferences()

    var appPreferencesLoaded = false
        private set

    var isNightMode = false
        private set

    val appTagLine: String?
        get() = preferences.tagLine

    val isAppEnabled: Boolean
        get() = preferences.appEnabled

    /**
     * JvmName renames the property getter so it does not clash with the declared
     * getSecondaryColour. A null colour gives black, and a string Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    @get:JvmName("secondaryColourValue")
    val secondaryColour: Int
        get() = preferences.secondaryColour?.let { Color.parseColor(it) } ?: Color.BLACK

    fun getSecondaryColour(): Int = secondaryColour

    /**
     * The accent is always the secondary colour.
     */
    val accentColour: Int
        get() = secondaryColour

    val taxiServiceTelephoneNumber: String?
        get() = preferences.taxiServiceTelephoneNumber

    /**
     * Renamed for the same JVM signature clash as secondaryColour; a missing provider reads as
     * None.
     */
    @get:JvmName("creditCardProviderValue")
    val creditCardProvider: CreditCardProvider
        get() = preferences.creditCardProvider ?: CreditCardProvider.None

    fun getCreditCardProvider(): CreditCardProvider = creditCardProvider

    val judoId: String?
        get() = preferences.judoId

    /** What myPOS reserves (and gives back) to verify a card being added. */
    val myPosRegistrationAmount: Double
        get() = preferences.myPosRegistrationAmount

    /**
     * A missing key reads as an empty string, not null.
     */
    val stripePublishableKey: String
        get() = preferences.stripePublishableKey.orEmpty()

    /**
     * Renamed so the property getter does not clash with the declared isCreditCardSecurityCV2
     * function.
     */
    @get:JvmName("creditCardSecurityCV2")
    val isCreditCardSecurityCV2: Boolean
        get() = preferences.creditCardSecurityCV2

    fun isCreditCardSecurityCV2(): Boolean = isCreditCardSecurityCV2

    val isNationalApp: Boolean
        get() = preferences.nationalApp

    val isIndependentLoyalty: Boolean
        get() = preferences.independentLoyalty

    val isPhoneSignInEnabled: Boolean
        get() = preferences.phoneSignInEnabled

    val isGoogleSignInEnabled: Boolean
        get() = preferences.googleSignInEnabled

    val isFacebookSignInEnabled: Boolean
        get() = preferences.facebookSignInEnabled

    val isAppleSignInEnabled: Boolean
        get() = preferences.appleSignInEnabled

    /**
     * A new list, sorted by displayOrder, is built on each read; the stored order is left as it
     * is.
     */
    val userOrderedVehicleSpecifications: List<AppPreferencesResult.VehicleSpecification>
        get() = preferences.vehicleSpecifications.sortedBy { it.displayOrder }

    /** Where the map and address searches centre while the device's position is unknown. */
    val defaultLatLng: LatLng
        get() = LatLng(preferences.defaultLatitude, preferences.defaultLongitude)

    fun isPromotionEnabled(): Boolean = preferences.promotionEnabled

    fun isLoyaltyEnabled(): Boolean = preferences.loyaltyEnabled

    fun isAlwaysEnableAccounts(): Boolean = preferences.alwaysEnableAccounts

    fun shouldShowPriceTypeLabel(): Boolean = preferences.showPriceTypeLabel

    fun allowAsap(): Boolean = preferences.allowAsap

    fun isAllowAddressEdit(): Boolean = preferences.allowAddressEdit

    fun getPayPalReturnUrl(): String = AppGlobals.payPalReturn

    fun getPayPalCancelUrl(): String = AppGlobals.payPalCancel

    /**
     * Matches by the enum's name. For example, a CREDIT_CARD method hides its quote when the list
     * holds "CREDIT_CARD".
     */
    fun showBookingQuote(paymentMethod: PaymentMethod): Boolean =
        paymentMethod.paymentType.name !in preferences.hideQuotePaymentTypes

    /**
     * Matches the country ID ignoring case and takes the first match; returns null when none
     * matches.
     */
    fun getDialCodeFromCountryID(countryId: String): String? =
        preferences.countries.firstOrNull { it.countryId.equals(countryId, true) }?.dialCode

    val countryIds: List<String>
        get() = preferences.countries.map { it.countryId }

    /**
     * Searches the stored order, not the display order.
     */
    fun getVehicleSpecification(id: Int): AppPreferencesResult.VehicleSpecification? =
        preferences.vehicleSpecifications.firstOrNull { it.id == id }

    /**
     * The position in the displayOrder-sorted list, or -1 when the id is absent.
     */
    fun getVehicleSpecificationsIndex(id: Int): Int =
        userOrderedVehicleSpecifications.indexOfFirst { it.id == id }

    /**
     * Uses the default locale's currency format. A null currency keeps the locale's own currency,
     * and an unknown ISO code makes Currency.getInstance throw IllegalArgumentException.
     */
    fun getCurrencyFormattedString(currency: String?, value: BigDecimal): String {
        val format = NumberFormat.getCurrencyInstance()
        currency?.let { format.currency = Currency.getInstance(it) }
        return format.format(value)
    }

    fun onUiModeChanged() {
        val uiMode = ApplicationInstance.context.resources.configuration.uiMode
        // The infix and binds tighter than ==, so the night bits are masked out first. Only
        // UI_MODE_NIGHT_YES counts as night; undefined counts as day.
        isNightMode = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /** Downloads the preferences; once they are in, the stored login is tried. */
    fun sendGetAppPreferences() {
        // Cleared first so that a retry after a failure is not still reported as BAD_NETWORK.
        ServiceController.timedOut = false
        AppPreferences.perform { response ->
            if (response.isSuccess) {
                // Throws if a successful response has no payload or content.
                preferences = response.payload!!.content!!
                appPreferencesLoaded = true
                ProfileController.sendAutoLoginRequest()
            } else {
                ServiceController.timedOut = true
            }
            // Runs on success and on failure; after a failure the state is BAD_NETWORK, because
            // timedOut is checked first.
            ServiceController.sendUIStateRequest()
        }
    }
}
