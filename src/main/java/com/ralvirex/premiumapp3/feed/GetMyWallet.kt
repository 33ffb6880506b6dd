package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** The user's wallet; the request's purpose and payment method come back on the reply. */
class GetMyWallet : BaseClass() {

    enum class Purpose { REGISTER, GET_LIST, CHECK_3DS, PAYMENT_ADDED }

    @SerializedName("GetMyWalletResult")
    var payload = ApiResult<GetMyWalletContent>()

    @Transient
    var purpose = Purpose.GET_LIST

    /** The method just added (PAYMENT_ADDED) or to look for (CHECK_3DS). */
    @Transient
    lateinit var paymentMethod: PaymentMethod

    /** Whether the added method is to become the default. */
    @Transient
    var isPaymentDefault = false

    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    val isRegister: Boolean
        get() = purpose == Purpose.REGISTER

    val isPaymentAdded: Boolean
        get() = purpose == Purpose.PAYMENT_ADDED

    val is3dsCheck: Boolean
        get() = purpose == Purpose.CHECK_3DS

    /** The list of cards changed: a method was added or a 3-D Secure check found one. */
    val isUpdateCards: Boolean
        get() = isPaymentAdded || is3dsCheck

    /** Whether the wallet holds the request's payment method. */
    fun hasPaymentMethod(): Boolean = ::paymentMethod.isInitialized && payload.content?.wallet?.any {
        it.paymentMethodId == paymentMethod.paymentMethodId && it.paymentType == paymentMethod.paymentType
    } == true

    companion object {
        fun perform(purpose: Purpose = Purpose.GET_LIST, paymentMethod: PaymentMethod? = null, isPaymentDefault: Boolean = false): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getMyWallet)
                .build(GetMyWallet::class)

            return performTask<GetMyWallet>(task) { response ->
                response.purpose = purpose
                paymentMethod?.let { response.paymentMethod = it }
                response.isPaymentDefault = isPaymentDefault
            }
        }
    }
}
