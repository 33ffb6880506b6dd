/*
 * Sends a myPOS stored card's token, masked number, type and expiry, with the cardholder's names,
 * to the server through performTask, which posts the reply on the bus. A reply is FAILED unless it
 * has both a success status and a payment-method id.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.mypos.mobilepaymentssdk.StoredCardModel
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks

/** Saves a card that myPOS stored (its token) to the user's wallet; the reply is the new payment method's id. */
class SaveMyPosCreditCardUsingToken : BaseClass() {

    @SerializedName("SaveMyPosCreditCardUsingTokenResult")
    var payload = ApiResult<Long>()

    /**
     * An id of 0 still counts as present; only a null content fails.
     */
    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    companion object {
        fun perform(storedCardModel: StoredCardModel, firstName: String?, lastName: String?): Tasks.Deferred {
            // The names may be null and are sent as given.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveMyPosCreditCardUsingToken)
                .setBody(mapOf(
                    "token" to storedCardModel.cardToken,
                    "cardNumber" to storedCardModel.panMasked,
                    "cardType" to storedCardModel.cardType,
                    "expiryDate" to storedCardModel.expiryDate,
                    "firstName" to firstName,
                    "lastName" to lastName
                ))
                .build(SaveMyPosCreditCardUsingToken::class)

            return performTask<SaveMyPosCreditCardUsingToken>(task)
        }
    }
}
