/*
 * Creates a vault token for a PayPal account by POSTing to paymentTokens with usage type MERCHANT
 * and the return and cancel URLs. Those URLs come from a SettingsController that is fetched from
 * Koin on every call. The reply's approve and status links lead to the next steps.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Tasks
import org.koin.mp.KoinPlatform

/** A token for the user's PayPal account, which waits for the user to approve it on PayPal's page. */
class SavePayPalAccount : PayPalToken() {

    /**
     * Each of these links is null when the reply lacks that rel.
     */
    val approveLink get() = link("approve")
    val statusLink get() = link("status")

    companion object {
        fun perform(): Tasks.Deferred {
            val settingsController = KoinPlatform.getKoin().get<SettingsController>()
            val body = mapOf(
                "source" to mapOf("paypal" to mapOf("usage_type" to "MERCHANT")),
                "application_context" to mapOf("return_url" to settingsController.getPayPalReturnUrl(), "cancel_url" to settingsController.getPayPalCancelUrl())
            )
            return performTask<SavePayPalAccount>(task(paymentTokens, SavePayPalAccount::class, body))
        }
    }
}
