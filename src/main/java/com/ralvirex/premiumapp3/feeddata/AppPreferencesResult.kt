/*
 * Holds the operator's app settings that the web API returns as ApiResult's content. These cover
 * branding, the card processor and its keys, which sign-in methods and booking options are on,
 * countries, vehicle specifications and a default map position.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.data.CreditCardProvider

class AppPreferencesResult : ApiResult<AppPreferencesResult.Preferences>() {

    class Preferences {
        var tagLine: String? = null
        var appEnabled = false
        var secondaryColour: String? = null
        var creditCardProvider: CreditCardProvider? = null
        var judoId: String? = null
        var myPosRegistrationAmount = 0.0
        var stripePublishableKey: String? = null
        var taxiServiceTelephoneNumber: String? = null
        var creditCardSecurityCV2 = false
        var promotionEnabled = false
        var loyaltyEnabled = false
        var independentLoyalty = false
        var nationalApp = false
        var alwaysEnableAccounts = false
        var showPriceTypeLabel = false
        var allowAsap = false
        var allowAddressEdit = false
        var phoneSignInEnabled = false
        var googleSignInEnabled = false
        var facebookSignInEnabled = false
        var appleSignInEnabled = false
        /**
         * These lists default to empty rather than null, so a reply that leaves them out still
         * reads as empty lists.
         */
        var hideQuotePaymentTypes: List<String> = emptyList()
        var countries: List<CountryEntry> = emptyList()
        var vehicleSpecifications: List<VehicleSpecification> = emptyList()
        /**
         * A position the server omits stays at 0.0, 0.0.
         */
        var defaultLatitude = 0.0
        var defaultLongitude = 0.0
    }

    class VehicleSpecification(val id: Int, val name: String, val displayOrder: Int)
}
