/*
 * Keeps a cached copy of the signed-in user's wallet and runs the flows that add, validate, delete
 * and set default payment methods. Reading `wallet` returns the cached content. When the user is
 * logged in and the cache is absent or older than a minute, the read also sends a GetMyWallet
 * request. Responses arrive on the Bus through the @Subscribe handlers, which replace or edit the
 * cache and raise follow-up events. Adding a method chains requests: a saved account or a 3DS
 * check leads to a PAYMENT_ADDED wallet fetch, whose result either sets the method as default or
 * shows the default-payment dialog.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.GetMyWallet
import com.ralvirex.premiumapp3.feed.GetMyWallet.Purpose
import com.ralvirex.premiumapp3.feed.GetMyWallet.Purpose.CHECK_3DS
import com.ralvirex.premiumapp3.feed.GetMyWallet.Purpose.GET_LIST
import com.ralvirex.premiumapp3.feed.GetMyWallet.Purpose.PAYMENT_ADDED
import com.ralvirex.premiumapp3.feed.SaveAccount
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feed.ValidateAccount
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent.Method
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent.Method.CreditCard
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType.PERSONAL_ACCOUNT
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks.State.FAILED
import com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS
import com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WalletController : KoinComponent {

    /**
     * Last wallet content paired with the time it was stamped; null means never fetched or
     * cleared. The time is also stamped when a request is sent, so the content can be null while
     * the time is recent.
     */
    private var cachedWallet    : Pair<GetMyWalletContent?, Calendar>? = null

    private val presentationController : PresentationController by inject()
    private val bookingListController : BookingListController   by inject()
    private val settingsController    : SettingsController      by inject()

    /* Expired Card Support. */
    val expiredCardController : ExpiredCardController get() {
        // The controller is fetched from the scope on every read rather than kept in a field, so
        // closing the scope on initialise or log-out does not leave a stored reference here.
        val scope = Bootstrap.getScope(Bootstrap.EXPIRED_CARD_SCOPE)
        val controller = scope.get<ExpiredCardController>()
        // Register the controller for scope callbacks only once.
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        return controller
    }

    init {
        // Registering in init means the instance receives every event handled below for as long as
        // it lives.
        Bus.registerSubscriber(this)
    }

    fun getPaymentMethods(): ArrayList<GetPaymentMethodsContent>? = wallet?.wallet

    val wallet: GetMyWalletContent?
        get() {
            if (shouldCallGetWallet()) {
                // Stamping the time before sending keeps further reads within the next minute from
                // sending more requests while this one is pending. The old content is kept, so
                // callers get stale or null data until the GetMyWallet handler replaces it.
                cachedWallet = Pair(
                    cachedWallet?.first,
                    Calendar.getInstance()
                )
                sendGetMyWallet()
            }
            return cachedWallet?.first
        }

    val isCardEnabled: Boolean
        get() = doesSupport(CreditCard)

    /**
     * If the expired-card controller handles the new method as a replacement, no wallet fetch is
     * made here. Otherwise progress is shown and the PAYMENT_ADDED fetch continues the flow in
     * checkPaymentAddedSuccess or checkPaymentAddedError.
     */
    fun newPaymentMethodSaved(paymentMethod: PaymentMethod) {
        EVENT_SAVE_CREDIT_CARD_ADDED()

        if (!expiredCardController.handleReplaceCard(paymentMethod)) {
            EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
            GetMyWallet.perform(PAYMENT_ADDED, paymentMethod, ServiceController.isRegistering)
        }
    }

    fun sendDeletePaymentMethod(paymentMethod: PaymentMethod) {
        DeletePaymentMethod.perform(paymentMethod)
    }

    fun sendGetMyWallet(purpose: Purpose = GET_LIST) {
        GetMyWallet.perform(purpose)
    }

    fun sendSetDefaultPaymentMethod(paymentMethod: PaymentMethod) {
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
        SetDefaultPaymentMethod.perform(paymentMethod)
    }

    fun validateAccount(accountId: String, password: String) {
        ValidateAccount.perform(accountId, password)
    }

    /**
     * Goes through `wallet`, so the check can itself start a refresh. It returns false while no
     * content or no supported list is cached.
     */
    fun doesSupport(method: Method): Boolean {
        return wallet?.supportedPaymentMethods?.contains(method) ?: false
    }

    /**
     * A match needs both the id and the type to be equal; the first match in list order is
     * returned.
     */
    fun getPaymentMethodsContent(paymentMethod: PaymentMethod?): GetPaymentMethodsContent? {
        paymentMethod ?: return null

        wallet?.wallet?.let { paymentMethods ->
            paymentMethods.forEach { content ->
                if (content.paymentMethodId == paymentMethod.paymentMethodId && content.paymentType == paymentMethod.paymentType) {
                    return content
                }
            }
        }

        return null
    }

    /**
     * The wallet refresh is only sent here, so listeners of EVENT_ADDING_PAYMENT_COMPLETE may
     * still read the previous cached list.
     */
    fun paymentSetupComplete(paymentMethod: PaymentMethod, isSetToDefault: Boolean = false) {
        sendGetMyWallet()
        EVENT_ADDING_PAYMENT_COMPLETE(paymentMethod, isSetToDefault)
    }

    fun checkCreditCardAdded(paymentMethod: PaymentMethod?) {
        paymentMethod ?: return
        GetMyWallet.perform(CHECK_3DS, paymentMethod)
    }

    /**
     * Checked in order: a null or invalid method shows the quote, then the settings veto, then the
     * wallet entry's flag. A missing entry or a null flag counts as show, so settings allowing and
     * no cached entry gives true.
     */
    fun showBookingQuote(paymentMethod: PaymentMethod?): Boolean {
        return when {
            null == paymentMethod || paymentMethod.paymentType.isInvalid -> true
            !settingsController.showBookingQuote(paymentMethod) -> false
            else -> getPaymentMethodsContent(paymentMethod).let {
                it?.showBookingQuotes != false
            }
        }
    }

    fun showBookingPrice(paymentMethod: PaymentMethod?): Boolean {
        // True unless a matching entry explicitly says false; a null method or a missing entry
        // gives true.
        return !(getPaymentMethodsContent(paymentMethod)?.showBookingPricesOnComplete == false)
    }

    /**
     * Example: stamped 10:00:30, now 10:01:10 gives a threshold of 10:00:10, which the stamp is
     * not before, so no call. At 10:01:31 the threshold is 10:00:31, so it calls. A null cache
     * makes `!= false` true.
     */
    private fun shouldCallGetWallet(): Boolean {
        return if (ProfileController.isLoggedIn()) {
            cachedWallet?.second?.before(Calendar.getInstance().apply {
                add(Calendar.MINUTE, -1)
            }) != false
        } else {
            false
        }
    }

    fun isAlreadyDefaultPaymentMethod(paymentMethodId: Long, paymentType: PaymentType): Boolean {
        // Reads the cache directly instead of `wallet`, so this never starts a refresh and returns
        // false before the first fetch.
        val wallet = cachedWallet?.first?.wallet ?: return false
        val match = wallet.firstOrNull { paymentMethod ->
            paymentMethod.paymentMethodId == paymentMethodId && paymentMethod.paymentType == paymentType }
        return match?.isDefault ?: false
    }

    /**
     * Matches on the payment method id only, not on the type.
     */
    fun isPaymentLinkedToPayAtEndBooking(paymentMethod: PaymentMethod): Boolean {
        bookingListController.activeBookings.forEach { booking ->
            if (booking.isPayAtEnd) {
                booking.paymentMethod?.let {
                    if (it.paymentMethodId == paymentMethod.paymentMethodId) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun deletePaymentMethod(paymentType: PaymentType, paymentMethodId: Long) {
        // Edits the cached list in place and leaves the timestamp as it is, so no refetch is
        // triggered by this change.
        cachedWallet?.first?.wallet?.removeAll {
            it.paymentMethodId == paymentMethodId && it.paymentType == paymentType
        }
    }

    @Subscribe fun handle(event: EVENT_INITIALISE) {
        Bootstrap.close(Bootstrap.EXPIRED_CARD_SCOPE)
        cachedWallet = null
    }

    @Subscribe fun handle(event: EVENT_LOG_OUT) {
        Bootstrap.close(Bootstrap.EXPIRED_CARD_SCOPE)
        cachedWallet = null
    }

    @Subscribe fun handle(response: GetMyWallet) {
        if (SUCCESS == response.state) {
            // The cache is replaced before the helpers run, so they and listeners of
            // EVENT_PAYMENT_METHODS_UPDATED see the new list. Each helper returns early unless its
            // flag is set, so one response can drive more than one of them.
            cachedWallet = Pair(response.payload.content, Calendar.getInstance())
            check3dsSuccess(response)
            checkPaymentAddedSuccess(response)
            checkRegisterWalletSuccess(response)
            EVENT_PAYMENT_METHODS_UPDATED(response.isUpdateCards)
        } else {
            check3dsError(response)
            checkPaymentAddedError(response)
            checkRegisterWalletError(response)
        }
    }

    @Subscribe fun handle(response: SetDefaultPaymentMethod) {
        // Dismissed for every state, pairing with the show in sendSetDefaultPaymentMethod.
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)

        when (response.state) {
            SUCCESS -> paymentSetupComplete(response.paymentMethod, true)
            FAILED, TIMEOUT -> {
                // On failure the wallet is fetched again so the cached default flags match the
                // server.
                sendGetMyWallet()
                EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(response.payload.content)
            }
            else -> {}
        }
    }

    @Subscribe fun handle(response: ValidateAccount) {
        when (response.state) {
            // The non-null assertions require a successful validation response to carry the id,
            // password and account name.
            SUCCESS -> SaveAccount.perform(response.accountId!!, response.password!!, response.accountName!!)
            FAILED, TIMEOUT -> EVENT_SAVE_ACCOUNT_ERROR()
            else -> {}
        }
    }

    @Subscribe fun handle(response: SaveAccount) {
        when (response.state) {
            SUCCESS -> {
                EVENT_SAVE_ACCOUNT_ADDED()
                EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
                // Continues the add flow through the same PAYMENT_ADDED wallet fetch used for
                // cards, with the new id typed as a personal account.
                GetMyWallet.perform(PAYMENT_ADDED, PaymentMethod(response.payload.paymentMethodId, PERSONAL_ACCOUNT))
            }
            FAILED, TIMEOUT -> EVENT_SAVE_ACCOUNT_ERROR()
            else -> {}
        }
    }

    @Subscribe fun handle(response: DeletePaymentMethod) {
        when (response.state) {
            SUCCESS -> {
                deletePaymentMethod(response.payload.content.paymentType, response.payload.content.paymentMethodId)
                EVENT_PAYMENT_METHODS_UPDATED()
            }
            // On failure the cached list is left unchanged and a refetch brings back the server's
            // state.
            FAILED, TIMEOUT -> sendGetMyWallet()
            else -> {}
        }
    }

    private fun check3dsError(response: GetMyWallet) {
        if (!response.is3dsCheck) return
        EVENT_SAVE_CREDIT_CARD_ERROR(null)
    }

    private fun check3dsSuccess(response: GetMyWallet) {
        if (!response.is3dsCheck) return
        if (response.hasPaymentMethod()) {
            newPaymentMethodSaved(response.paymentMethod)
        } else {
            EVENT_SAVE_CREDIT_CARD_ERROR(null)
        }
    }

    private fun checkPaymentAddedError(response: GetMyWallet) {
        // Even when the fetch fails, the add flow is closed through paymentSetupComplete, which
        // sends another wallet request.
        if (!response.isPaymentAdded) return

        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
        paymentSetupComplete(response.paymentMethod)
    }

    private fun checkPaymentAddedSuccess(response: GetMyWallet) {
        if (!response.isPaymentAdded) return
        // The default path keeps progress showing (sendSetDefaultPaymentMethod shows it again) and
        // dismissal happens in the SetDefaultPaymentMethod handler.
        if (response.isPaymentDefault) {
            sendSetDefaultPaymentMethod(response.paymentMethod)
        } else {
            EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
            EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(response.paymentMethod)
        }
    }

    private fun checkRegisterWalletError(response: GetMyWallet) {
        // Both registration outcomes dismiss progress; on error the flow moves on to the profile
        // image step, while success shows card registration.
        if (!response.isRegister) return
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
        presentationController.showSetProfileImage()
    }

    private fun checkRegisterWalletSuccess(response: GetMyWallet) {
        if (!response.isRegister) return
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
        ProfileController.showRegisterCard()
    }
}
