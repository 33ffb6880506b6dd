/*
 * Backs the payment-methods list in two modes, chosen by the HAIL_TO_APP argument. In the wallet
 * mode, a tap sets the booking's payment and may offer the default dialog. In hail-to-app, a tap
 * only picks the payment for a hailed taxi, and a separate button searches for an offer. All list
 * state is recomputed by update() from the wallet controller's current methods, on create and on
 * each EVENT_PAYMENT_METHODS_UPDATED, and is published through LiveData. Back, close and row taps
 * are ignored when their isVisible flag is false.
 */
package com.ralvirex.premiumapp3.viewmodels.paymentmethod

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent.Method
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.HailToAppController
import com.ralvirex.premiumapp3.services.InjectWalletControllerLambda
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter
import com.ralvirex.premiumapp3.ui.controls.LoadingButton
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * The wallet screen: the user's payment methods, fetched afresh when it opens. Choosing one sets it on
 * the booking and, unless it is already the default, asks whether it becomes the default.
 */
class SelectPaymentViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    data class HailToAppUi(val title: CharSequence, val topMargin: Int, val buttonText: String)

    companion object {
        /** Argument: the screen chooses how to pay a hailed taxi (HailToAppController's call sign). */
        const val HAIL_TO_APP = "HAIL_TO_APP"
    }

    /**
     * Only an argument of exactly true turns the mode on; a missing argument or false leaves it
     * off.
     */
    private val isHailToApp = savedStateHandle.get<Boolean>(HAIL_TO_APP) == true
    /**
     * Fetched from the hail-to-app scope on each read and null outside that mode, so the ?. calls
     * below do nothing in the wallet.
     */
    private val hailToAppController: HailToAppController?
        get() = if (isHailToApp) Bootstrap.getScope(Bootstrap.HAIL_TO_APP_SCOPE).get() else null

    /**
     * Resolved on first use, not at construction.
     */
    private val walletControllerLazy = lazy(InjectWalletControllerLambda(this, null, null))
    private val walletController: WalletController
        get() = walletControllerLazy.value as WalletController

    val state = PaymentMethodListRecyclerAdapter.UiMode.WALLET

    /**
     * A null list from the controller reads as empty, so update() never deals with null.
     */
    val paymentMethods: List<GetPaymentMethodsContent>
        get() = walletController.getPaymentMethods().orEmpty()

    val paymentMethodLiveData = MutableLiveData<List<GetPaymentMethodsContent>>()
    val emptyWalletWarning = MutableLiveData<CharSequence?>()
    /**
     * In order: cards enabled, account payments supported, PayPal supported.
     */
    val updatePopUpFab = MutableLiveData<Triple<Boolean, Boolean, Boolean>>()
    val setShouldHideToastLiveData = MutableLiveData<Boolean>()
    val addPaymentMethodBackLiveData = MutableLiveData<Pair<Int, GetPaymentMethodsContent>>()

    // Hail-to-app mode, which comes with the hail-to-app screens.
    val setHailToAppUi = MutableLiveData<HailToAppUi>()
    val setHailToAppEmptyDescription = MutableLiveData<Boolean>()
    val hailToAppSelectedPayment = MutableLiveData<PaymentMethod?>()
    val hailToAppSearchOffer = MutableLiveData<LoadingButton.State>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The request goes out first; update() then shows what the controller holds already, and
        // EVENT_PAYMENT_METHODS_UPDATED redraws when the list changes.
        walletController.sendGetMyWallet()
        update()
        if (isHailToApp) {
            val context = ApplicationInstance.context
            // Hail-to-app starts with the select button NotReady; it becomes InActive once a
            // method is tapped.
            post(setHailToAppUi, HailToAppUi(context.getText(R.string.hail_to_app_title), 0, context.getString(R.string.hail_to_app_select)))
            post(hailToAppSearchOffer, LoadingButton.State.NotReady)
        }
    }

    /**
     * With an empty list the warning text is set and, in hail-to-app only, the empty description
     * too; with one or more methods the warning is null.
     */
    private fun update() {
        val methods = paymentMethods
        post(paymentMethodLiveData, methods)
        post(emptyWalletWarning, if (methods.isEmpty()) ApplicationInstance.context.getText(R.string.wallet_empty_warning) else null)
        post(setHailToAppEmptyDescription, isHailToApp && methods.isEmpty())
        post(updatePopUpFab, Triple(walletController.isCardEnabled, walletController.doesSupport(Method.Account), walletController.doesSupport(Method.PayPal)))
    }

    fun onBackClicked(isVisible: Boolean) {
        if (!isVisible) return
        post(setShouldHideToastLiveData, true)
        presentationController.popBackStack()
    }

    fun onCloseClicked(isVisible: Boolean) {
        if (!isVisible) return
        post(setShouldHideToastLiveData, true)
        presentationController.popToHomeFragment()
    }

    fun onSelectPaymentClicked() {
        // Active while the search runs; the callback's Boolean then picks Success for true or
        // InActive for false.
        post(hailToAppSearchOffer, LoadingButton.State.Active)
        hailToAppController?.searchOffer { post(hailToAppSearchOffer, if (it) LoadingButton.State.Success else LoadingButton.State.InActive) }
    }

    /** An expired card can't be chosen: the user is asked for a new card to replace it. */
    fun onPaymentMethodClicked(paymentMethod: GetPaymentMethodsContent, isVisible: Boolean) {
        if (!isVisible) return
        // A method with no card data never counts as expired. The expiry check comes before either
        // mode, so an expired card can't be picked for a hail either.
        if (paymentMethod.creditCardData?.isExpired == true) {
            walletController.expiredCardController.expiredCard = PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType)
            presentationController.showAddCard(UseCase.ExpiredCardSideMenu)
            return
        }
        // In hail-to-app the pick goes only to the controller and the select button; the booking
        // and the default dialog are skipped.
        hailToAppController?.let {
            it.selectedPayment.value = PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType)
            post(hailToAppSelectedPayment, it.selectedPayment.value)
            post(hailToAppSearchOffer, LoadingButton.State.InActive)
            return
        }
        BookingController.handlePaymentMethodSelected(paymentMethod, false)
        // Only a method that is not yet the default brings up the dialog; the current default
        // completes setup at once.
        if (!walletController.isAlreadyDefaultPaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType)) {
            presentationController.showDefaultPaymentDialog(PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType))
        } else {
            walletController.paymentSetupComplete(PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType))
        }
    }

    /** A method that a pay-at-end booking will charge stays until that booking is paid. */
    fun onPaymentMethodSwiped(lastPosition: Int, position: Int, paymentMethod: GetPaymentMethodsContent) {
        val method = PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType)
        // Refused: a toast, and the position and item posted back so the swiped row can be put
        // back in the list.
        if (walletController.isPaymentLinkedToPayAtEndBooking(method)) {
            EVENT_UI_SHOW_TOAST(R.string.payment_delete_refused_title, R.string.payment_delete_refused_message, R.color.red, 5000)
            post(addPaymentMethodBackLiveData, Pair(position, paymentMethod))
        } else {
            walletController.sendDeletePaymentMethod(method)
        }
    }

    fun onAddPaymentClicked() {
        // Here it only hides the toast; the separate add handlers below open the screens.
        post(setShouldHideToastLiveData, true)
    }

    fun onCardClicked() = presentationController.showAddCard(UseCase.AddCardSideMenu)

    fun onAddAccountClicked() = presentationController.showAddAccount()

    fun onAddPayPalClicked() = presentationController.showAddPayPalAccount()

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        update()
    }

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        EVENT_UI_SHOW_TOAST(R.string.payment_set_default_error_title, R.string.payment_set_default_error_message, R.color.red, 5000)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Set on every start, so the back arrow is set again whenever the screen comes back into
        // view.
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }
}
