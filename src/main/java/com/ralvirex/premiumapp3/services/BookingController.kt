/*
 * Holds the booking being built and turns it into a quote in two steps. The booking covers
 * addresses, pickup date, vehicle specification, payment method, and promo and reward choices.
 * searchOffers checks the wallet, travel program and date rules, then checkVendor sends a
 * GetBookingVendorRequest. When that vendor response accepts the payment type, searchOffer sends a
 * SearchBestOfferRequest, and its response fills in price, ETA and quoteState. Responses arrive as
 * bus events and are dropped unless they match the request currently awaited, so only the newest
 * query counts. Changes publish EVENT_BOOKING_UPDATE, and searchOffers reschedules itself every
 * thirty seconds to keep the quote fresh.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feed.GetBookingVendor
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feed.cache.CheckGetBookingVendorCache
import com.ralvirex.premiumapp3.feed.cache.CheckSearchBestOfferCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.DisplayPrice
import com.ralvirex.premiumapp3.feeddata.GetBookingVendorResult
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.services.data.OfferError
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import com.ralvirex.premiumapp3.utils.ErrorMessage
import com.ralvirex.premiumapp3.utils.ErrorUtility
import com.ralvirex.premiumapp3.utils.GeoUtility
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.isAsap
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.utils.toLocation
import com.google.android.gms.maps.model.LatLng

import java.util.Calendar
import java.util.TimeZone
import java.util.TimerTask

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Single shared instance whose state lives for the process and is reset by clear, which runs on
 * log-out and initialise events. Koin injects the collaborating controllers lazily on first use.
 */
object BookingController : KoinComponent {

    /**
     * While errorCode equals this value, cash payment methods are filtered out by getPaymentMethod
     * and allowCash.
     */
    private const val ERROR_CODE_NO_CASH = "33"
    private const val MAX_PAY_AT_END_BOOKING_DAYS = 14
    /**
     * Refresh interval in milliseconds: 30 * 1000 = 30000, passed to Timer.schedule at the end of
     * searchOffers.
     */
    private const val THIRTY_SECOND = (30 * 1000).toLong()

    /**
     * The fields from here to vendorReason hold the latest quote and are filled mainly by the
     * response handlers. clear resets every one of them.
     */
    var quoteCurrency: String? = null
    var displayPrice: DisplayPrice? = null
    var displayETA: Long? = null
    var averageETA: Long? = null
    var isFixedPrice = false
    var vendorId: String? = null
    /**
     * CALCULATING while a request is awaited or payment methods or a travel program are missing.
     * INVALID when the booking cannot be quoted. GOOD only after a successful SearchBestOffer with
     * a destination and a valid payment method. canBook requires GOOD.
     */
    var quoteState: QuoteState? = null
    var vendorReason: String? = null

    // Error returned from GetBookingVendor/SearchBestOffer
    private var errorCode: String? = null
    /**
     * Last message produced by offerError, kept so that a repeat with the same text and code does
     * not replace displayErrorMessage.
     */
    private var previousErrorMessage: ErrorMessage? = null
    /**
     * Error for the UI to show; cleared by each successful SearchBestOffer response.
     */
    var displayErrorMessage: ErrorMessage? = null

    var journeyDuration: Long? = null

    /**
     * Holds a vehicle specification id, not an index; getVehicleSpecificationIndex maps it through
     * settings. The private setter forces changes through setVehicleSpecification, which
     * re-quotes.
     */
    var vehicleSpecification = 0
        private set
    var via1: AppAddress? = null
    var via2: AppAddress? = null
    var driverNote: String? = null
    var promoCode: String? = null
    var useReward = false
    var isRebook = false
    var isRebookPickupChoice = false
    /**
     * True when the GetBookingVendor result says isVendorLocal == false. It removes cash, removes
     * accounts unless settings always enable them, and changes the promo and reward rules.
     */
    var isNationalBooking = false
        private set
    var confirmedTravelProgram: GetTravelProgramContent? = null

    /**
     * Set on each good quote only when both the offer and the requested payment type are
     * pay-at-end. It turns on the end-of-journey expiry check and skips the CV2 prompt.
     */
    internal var isPayAtEnd = false

    /**
     * The user's chosen method. getPaymentMethod resolves it against the current wallet, and null
     * means use the wallet default.
     */
    var internalPaymentMethod: GetPaymentMethodsContent? = null
    /**
     * Payment types the vendor accepts, taken from each GetBookingVendor response; null means
     * unknown.
     */
    private var acceptedPaymentMethods: List<PaymentMethod>? = null

    /**
     * The request sent and still awaited. Response handlers drop any response for a different
     * request and null this field once matched. Nulling it elsewhere makes late responses be
     * ignored and lets an identical request be sent again.
     */
    private var getBookingVendorRequest: GetBookingVendorRequest? = null
    private var searchBestOfferRequest: SearchBestOfferRequest? = null

    private var airportAndAirlineTask: Tasks.Deferred? = null
    private var getAirlinesTask: Tasks.Deferred? = null
    /**
     * Pending thirty-second refresh. searchOffers cancels and replaces it on every call, and clear
     * cancels it.
     */
    private var searchOffersTask: TimerTask? = null
    private var getArriveByTimeRequest: GetGoogleRouteRequest? = null
    /**
     * Collector jobs on MainScope. They are cancelled before each relaunch so that recreating a
     * scope leaves only one collector per flow.
     */
    private var onTravelProgramConfirm: Job? = null
    private var onTravelProgramsUpdated: Job? = null
    private var onAddressConfirmedJob: Job? = null

    internal val presentationController: PresentationController by inject()
    internal val bookingListController: BookingListController by inject()
    private val walletController: WalletController by inject()
    private val zoneDetectController: ZoneDetectController by inject()
    private val settingsController: SettingsController by inject()

    /**
     * CV2 entered during confirmPickupAndDestination; while it is empty, that method prompts for
     * it again.
     */
    var cv2: String = ""

    private var _timeZone: TimeZone? = null
    /**
     * Zone of the pickup location from checkTimeZone, falling back to the device default when no
     * pickup zone is known.
     */
    val timeZone: TimeZone get() = _timeZone ?: TimeZone.getDefault()

    private var _pickup: AppAddress? = null
    private var _pickupDate: Calendar? = null

    val pickup: AppAddress? get() = _pickup
    /**
     * Returns a copy so callers cannot change the stored date.
     */
    val pickupDate: Calendar? get() = _pickupDate?.clone() as Calendar?

    var destination: AppAddress? = null

    val pickupLatLng: LatLng? get() = pickup?.latLng
    val via1LatLng: LatLng? get() = via1?.latLng
    val via2LatLng: LatLng? get() = via2?.latLng

    private var hasRewardPoppedUp = false
    private var rewardRemoved = false

    internal var isPayAtEndDismissed = false

    private var cleared = true
    private var vendorMessage: String? = null
    val destinationLatLng: LatLng?
        get() = destination?.latLng

    val paymentMethodType: PaymentMethod.PaymentType
        get() = getPaymentMethod().paymentType

    val paymentMethodId: Long
        get() = getPaymentMethod().paymentMethodId

    val flightDate: Calendar
        get() = _pickup?.let { pickup ->
            if (pickup.isFlight()) {
                // For a flight pickup this is the arrival converted with the stored zone. Any
                // other case, including a missing arrival, gives the current time.
                toCalendar(pickup.flightDetails?.arrivalDateUtc, _timeZone) ?: Calendar.getInstance()
            } else null
        } ?: Calendar.getInstance()

    val isPickupFlight: Boolean
        get() = _pickup?.isFlight() ?: false

    val isPickupAirport: Boolean
        get() = _pickup?.isAirport() ?: false

    /**
     * Runs on first access to the object: it subscribes to the bus and starts collecting the
     * address and travel program flows.
     */
    init {
        Bus.registerSubscriber(this)
        setupAddressObservers()

        // Re-attach the observers whenever the scope is created again
        Bootstrap.onScopeCreated(
            Bootstrap.ADDRESS_SCOPE
        ) {
            setupAddressObservers()
        }

        setupTravelProgramObservers()
        // The travel program scope is closed by clear and clearTravelProgram, so its collectors
        // must be re-attached to each new controller.
        Bootstrap.onScopeCreated(
            Bootstrap.TRAVEL_PROGRAM_BOOKING_SCOPE
        ) {
            setupTravelProgramObservers()
        }
    }

    internal val addressController: AddressController
        @JvmName("addressController") get() = getAddressController()

    /**
     * Looks up the controller in the current address scope on every call instead of caching it,
     * because the scope can be recreated. A controller implementing OnScopeCallback is registered
     * with its scope once, and the flag blocks a second registration.
     */
    internal fun getAddressController(): AddressController {
        val scope = Bootstrap.getScope(Bootstrap.ADDRESS_SCOPE)
        val controller = scope.get<AddressController>()
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        return controller
    }

    internal val travelProgramController: TravelProgramController
        @JvmName("travelProgramController") get() = getTravelProgramController()

    /**
     * Same lookup for the travel program scope. After that scope is closed, the next call gets a
     * fresh controller.
     */
    internal fun getTravelProgramController(): TravelProgramController {
        val scope = Bootstrap.getScope(Bootstrap.TRAVEL_PROGRAM_BOOKING_SCOPE)
        val controller = scope.get<TravelProgramController>()
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        return controller
    }

    /**
     * Requests programs for the resolved payment method on the work scope. A booking with no
     * stored date uses the current time in the pickup's zone.
     */
    private fun sendGetTravelProgramsRequest() {
        val paymentMethod = getPaymentMethod()

        val pickupDate = pickupDate ?: Calendar.getInstance(timeZone)

        CoroutineUtility.workScope().launch {
            getTravelProgramController().getTravelPrograms(paymentMethod, pickupDate)
        }
    }

    /**
     * Resets the whole booking. Edited address lines are wiped on the old address objects before
     * their references are dropped.
     */
    fun clear() {
        searchOffersTask?.cancel()
        airportAndAirlineTask?.cancel()
        getAirlinesTask?.cancel()

        // Lets the next isCleared call report true once.
        cleared = true
        cv2 = ""
        driverNote = null
        isPayAtEnd = false

        _pickup?.editedAddressLines = null
        _pickup = null
        CoroutineUtility.workScope().launch { getAddressController().updatePickup(null) }

        via1?.editedAddressLines = null
        via1 = null

        via2?.editedAddressLines = null
        via2 = null

        destination?.editedAddressLines = null
        destination = null
        _pickupDate = null
        journeyDuration = null
        displayETA = null
        averageETA = null

        // This runs through setVehicleSpecification, so it also fires
        // EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP and runs searchOffers, which schedules a new
        // thirty-second refresh.
        resetVehicleSpecification()
        internalPaymentMethod = null
        confirmedTravelProgram = null
        driverNote = null
        promoCode = null
        _timeZone = null
        quoteCurrency = null
        displayPrice = null
        vendorId = null
        isFixedPrice = false
        useReward = false
        rewardRemoved = false
        hasRewardPoppedUp = false
        quoteState = null
        vendorMessage = null
        errorCode = null
        previousErrorMessage = null
        displayErrorMessage = null
        isNationalBooking = false
        getBookingVendorRequest = null
        searchBestOfferRequest = null
        getArriveByTimeRequest = null
        isRebook = false
        isRebookPickupChoice = false
        acceptedPaymentMethods = null

        // Closing these scopes discards the expired-card and travel program state; later lookups
        // build new scopes.
        Bootstrap.close(Bootstrap.EXPIRED_CARD_SCOPE)
        Bootstrap.close(Bootstrap.TRAVEL_PROGRAM_BOOKING_SCOPE)
    }

    /**
     * Drops the chosen program together with its scope, so programs are fetched afresh for the
     * current payment method.
     */
    fun clearTravelProgram() {
        confirmedTravelProgram = null
        Bootstrap.close(Bootstrap.TRAVEL_PROGRAM_BOOKING_SCOPE)
    }

    // Returns true only once after the booking has been cleared
    fun isCleared(): Boolean {
        if (cleared) {
            cleared = false
            return true
        }
        return false
    }

    /**
     * Only the stops that are set are passed, in route order, to the favourites check.
     */
    fun checkBookingAddressesForFavourites() {
        CoroutineUtility.workScope().launch {
            getAddressController().checkFavourites(listOfNotNull(pickup, via1, via2, destination))
        }
    }

    // The stored payment method may no longer exist in the wallet, so it is looked up among the allowed ones
    fun getPaymentMethod(ignoreFailureCode: Boolean = false): GetPaymentMethodsContent {
        // Cash is removed when the vendor reported NO_CASH, unless that failure is ignored
        val allowCash = !isNationalBooking && (errorCode != ERROR_CODE_NO_CASH || ignoreFailureCode == true)
        val allowAccount = allowAccount()

        // Keeps every method that is neither cash, account nor Apple Pay, plus cash and account
        // methods only when allowed, so Apple Pay entries are always dropped. A null wallet leaves
        // this null.
        val allowablePaymentMethods = walletController.paymentMethods?.filterTo(arrayListOf()) {
            return@filterTo (!it.paymentType.isCash && !it.paymentType.isAccount && !it.isApplePay)
                    || (it.paymentType.isCash && allowCash)
                    || (it.paymentType.isAccount && allowAccount)
        }

        val current = internalPaymentMethod
        // With no explicit choice, the wallet default among the allowed methods is used, or the
        // invalid placeholder if there is none.
        if (current == null) {
            return allowablePaymentMethods?.firstOrNull { it.isDefault == true }
                ?: GetPaymentMethodsContent.getInvalidPaymentMethod()
        }

        // Matches on both id and type. If the chosen method has since been filtered out, for
        // example cash after a NO_CASH error, the invalid placeholder is returned.
        return allowablePaymentMethods?.firstOrNull {
            it.paymentMethodId == current.paymentMethodId
                    && it.paymentType == current.paymentType
        }
            ?: GetPaymentMethodsContent.getInvalidPaymentMethod()
    }

    /**
     * Requires a GOOD quote and a wallet with at least one usable method. For cards it also
     * requires no current expiry and no expiry before a pay-at-end journey ends.
     */
    fun canBook(): Boolean {
        return quoteState == QuoteState.GOOD
                && !(getPaymentMethod().isCard && isOrWillExpire())
                && !isWalletEmpty()
    }

    fun hasBooking(): Boolean {
        return hasPickup() && hasDestination()
    }

    /**
     * Methods that are not cards never count as expiring. A card counts if it is already expired
     * or, when paying at the end, expired by the end of the journey.
     */
    fun isOrWillExpire(): Boolean {
        if (!isCard) return false
        return getPaymentMethod().creditCardData?.isExpired == true || willPayAtEndPaymentExpire()
    }

    fun isPreBooking(): Boolean {
        return !isAsapBooking
    }

    /**
     * isAsap decides from the stored date whether the booking counts as immediate.
     */
    val isAsapBooking: Boolean
        get() = isAsap(_pickupDate)

    /**
     * With no pickup the zone becomes null, so timeZone falls back to the device default.
     */
    private fun checkTimeZone() {
        _timeZone = pickupLatLng?.let {
            zoneDetectController.getTimeZone(it)
        }
    }

    fun hasDestination(): Boolean {
        return destination != null
    }

    fun hasPickup(): Boolean {
        return pickup != null
    }

    fun hasVias(): Boolean {
        return via1 != null || via2 != null
    }

    fun hasVia1(): Boolean {
        return via1 != null
    }

    fun hasVia2(): Boolean {
        return via2 != null
    }

    /**
     * Same rule as in getPaymentMethod, but without the option to ignore the cash error.
     */
    fun allowCash(): Boolean {
        return !isNationalBooking && errorCode != ERROR_CODE_NO_CASH
    }

    val isCashAvailable: Boolean
        get() {
            // Needs cash to be allowed and at least one cash method in the wallet; a null wallet
            // gives false.
            return allowCash() && (walletController.paymentMethods?.any {
                it.paymentType.isCash
            } == true)
        }

    fun allowAccount(): Boolean {
        // Accounts are allowed for non-national bookings, and for national ones only when settings
        // always enable them.
        return !isNationalBooking || settingsController.isAlwaysEnableAccounts()
    }

    fun isTravelProgramWarning(): Boolean {
        return isTravelAccount() && getTravelProgramController().showBookingWarning()
    }

    fun getVehicleSpecificationIndex(): Int {
        return settingsController.getVehicleSpecificationsIndex(vehicleSpecification)
    }

    /**
     * Promotions must be enabled; in the national app, only a non-national booking may use them.
     */
    fun isPromoAllowed(): Boolean {
        return settingsController.isPromotionEnabled() &&
                (!settingsController.isNationalApp || isNationalBooking == false)
    }

    /**
     * Loyalty must be enabled. Then either the vendor id equals the constant below, or loyalty is
     * not independent and either the app or the booking is not national.
     */
    fun isRewardAllowed(): Boolean {
        val nationalVendor = "71460"

        return settingsController.isLoyaltyEnabled()
                && (vendorId == nationalVendor
                || (!settingsController.isNationalApp && !settingsController.isIndependentLoyalty)
                || !isNationalBooking && !settingsController.isIndependentLoyalty)
    }

    private fun doesPaymentMethodSupportDiscounts(): Boolean {
        return paymentMethodType.doesSupportDiscounts()
    }

    fun hasPromoCode(): Boolean {
        return promoCode != null
    }

    fun hasLoyalty(): Boolean {
        return hasPromoCode() || useReward
    }

    /**
     * Offers the reward dialog only if it has not popped up yet and no reward or promo is active.
     * Rewards must also be allowed, the payment type must take discounts and the balance must
     * cover the quote.
     */
    internal fun canBookingApplyReward(): Boolean {
        return (!hasRewardPoppedUp
                && !useReward
                && isRewardAllowed()
                && doesPaymentMethodSupportDiscounts()
                && !hasPromoCode()
                && isRewardBalanceGreaterThanQuote())
    }

    /**
     * Compares the loyalty balance with price for fixed prices or when the price-type label is
     * shown, otherwise with priceUpper. For example, priceUpper 25 and balance 20 give false even
     * when price is 18. A missing displayPrice or value gives false.
     */
    fun isRewardBalanceGreaterThanQuote(): Boolean {
        val priceToCompareAgainst =
            (if (isFixedPrice || settingsController.shouldShowPriceTypeLabel()) displayPrice?.price else displayPrice?.priceUpper)
                ?: return false

        return LoyaltyController.balance >= priceToCompareAgainst
    }

    fun isTravelAccount(): Boolean {
        return getPaymentMethod().isTravelAccount
    }

    /**
     * True only when the accepted list is known and has no entry of the given type; a null list
     * gives false.
     */
    fun isPaymentTypeUnavailable(type: PaymentMethod.PaymentType = paymentMethodType): Boolean {
        return acceptedPaymentMethods?.none {
            it.paymentType == type
        } == true
    }

    private val isCard: Boolean
        get() = paymentMethodType.isCard

    /**
     * Applies only to pay-at-end, checking the card against the pickup date, which is null for an
     * immediate booking.
     */
    private fun willPayAtEndPaymentExpire(): Boolean {
        return isPayAtEnd && getPaymentMethod().creditCardData?.isExpiredByEndOfJourney(pickupDate) == true
    }

    /**
     * Empty means no usable method. Cash and accounts count only when allowed, while cards, Google
     * Pay and PayPal always count. A null wallet counts as empty.
     */
    fun isWalletEmpty(): Boolean {
        val allowCash = allowCash()
        val allowAccount = allowAccount()
        return (walletController.paymentMethods?.any {
            it.isCash && allowCash
                    || it.isAccount && allowAccount
                    || it.isCard
                    || it.isGooglePay
                    || it.isPayPal == true
        } != true)
    }

    /**
     * First quoting step. The !! requires pickup and destination, which searchOffers checks with
     * hasBooking before reaching this call. A request is sent only if it differs from the one
     * awaited, so repeated refreshes don't send duplicates. Either way the state is CALCULATING.
     */
    private fun checkVendor(): QuoteState {
        val request = GetBookingVendorRequest(
            pickup = StageAddress(
                pickup!!
            ),
            via1 = via1?.let {
                StageAddress(
                    it
                )
            },
            via2 = via2?.let {
                StageAddress(
                    it
                )
            },
            destination = StageAddress(
                destination!!
            ),
            vehicleSpecification = vehicleSpecification,
            pickupDate = pickupDate ?: Calendar.getInstance(timeZone)
        )

        if (!request.isSame(getBookingVendorRequest)) {
            getBookingVendorRequest = request
            // The matching GetBookingVendor event is handled in onGetBookingVendorResponse.
            CheckGetBookingVendorCache.perform(request)
        }

        return QuoteState.CALCULATING
    }

    /**
     * Second quoting step, run only from onGetBookingVendorSuccess, with the same duplicate check
     * as checkVendor.
     */
    private fun searchOffer(): QuoteState {
        val request = SearchBestOfferRequest(
            type = SearchBestOffer.SearchType.Quote,
            promoCode = promoCode,
            useReward = useReward,
            hasPromotion = hasPromoCode()
        )

        if (!request.isSame(searchBestOfferRequest)) {
            searchBestOfferRequest = request
            CheckSearchBestOfferCache.perform(request)
        }

        return QuoteState.CALCULATING
    }

    /**
     * A new method drops the confirmed program and its scope, since programs are tied to a payment
     * method id. It also falls back to the default vehicle specification if settings no longer
     * know the current one.
     */
    private fun setPaymentMethod(paymentMethod: GetPaymentMethodsContent?) {
        internalPaymentMethod = paymentMethod
        clearTravelProgram()

        if (settingsController.getVehicleSpecification(vehicleSpecification) == null) {
            // The last selected vehicle specification is no longer valid, set to default
            resetVehicleSpecification()
        }
    }

    private fun paymentsUpdated() {
        if (!doesPaymentMethodSupportDiscounts()) {
            // Payment method doesn't support discounts, so promo code and reward can't be active
            useReward = false
            promoCode = null
        }

        // isTravelAccount returns a non-null Boolean, so this test is just true for travel
        // accounts. Those fetch programs here instead of re-quoting.
        if (isTravelAccount() != false) {
            sendGetTravelProgramsRequest()
        } else {
            searchOffers()
        }

        showDialogs()
    }

    /**
     * Stale responses are dropped. Accepted payment types are stored before the error checks, so
     * they reflect this vendor even when the result is an error.
     */
    private fun onGetBookingVendorResponse(response: GetBookingVendor) {
        if (!response.request.isSame(getBookingVendorRequest)) {
            return
        }

        // Clearing the awaited request lets the same request be sent again on the next refresh.
        getBookingVendorRequest = null

        val getBookingVendorResult = response.payload

        acceptedPaymentMethods = getBookingVendorResult?.acceptedPaymentTypes

        // A result flagged as an error goes to offerError; a failed response without such a result
        // just marks the quote INVALID.
        if (getBookingVendorResult?.isError() == true) {
            offerError(getBookingVendorResult)
            return
        }

        if (response.isSuccess() == false) {
            quoteState = QuoteState.INVALID
            EVENT_BOOKING_UPDATE()
            return
        }

        // Past both checks, the payload is assumed to be present.
        onGetBookingVendorSuccess(getBookingVendorResult!!)
    }

    private fun onSearchBestOfferResponse(response: SearchBestOffer) {
        if (!response.request.isSame(searchBestOfferRequest)) {
            return
        }

        searchBestOfferRequest = null

        val searchBestOfferResult = response.payload
        if (searchBestOfferResult?.isError() == true) {
            offerError(searchBestOfferResult)
            return
        }

        if (!response.isSuccess()) {
            quoteState = QuoteState.INVALID
            EVENT_BOOKING_UPDATE()
            return
        }

        val payload = response.payload!!
        // A good response clears earlier errors, so a later error is shown even if it repeats the
        // last message.
        errorCode = null
        previousErrorMessage = null
        displayErrorMessage = null

        if (!hasDestination() || !getPaymentMethod().isValid()) {
            // If the payment method is no longer valid, we dont want the box to show a price
            quoteState = QuoteState.INVALID
        } else {
            // Pay at end needs both the offer and the payment type used in that request to support
            // it.
            isPayAtEnd = payload.isPayAtEnd == true && response.request.paymentMethod?.paymentType?.isPayAtEnd == true

            displayPrice = payload.displayPrice

            quoteCurrency = payload.currency
            isFixedPrice = payload.isFixedPrice
            vendorId = payload.cabExchangeVendorId
            journeyDuration = payload.journeyDuration
            displayETA = payload.displayETA
            averageETA = payload.averageETA

            quoteState = QuoteState.GOOD
        }

        // If user wants to use their reward and the new offer is not a loyalty price, turn off reward
        // so future quotes are correct
        if (useReward && payload.hasLoyalty != true) {
            useReward = false

            // Rewards has been removed during booking
            rewardRemoved = true
        }

        showDialogs()

        // An empty message is stored as null, so vendorReason is either null or non-empty.
        vendorMessage = payload.vendorMessage()
        if (vendorMessage.isNullOrEmpty()) {
            vendorMessage = null
            vendorReason = vendorMessage
        } else {
            vendorReason = vendorMessage
        }

        EVENT_BOOKING_UPDATE()
    }

    /**
     * Log-out also empties both request caches and forgets the pay-at-end dismissal. Initialise
     * does the same except for the caches.
     */
    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        clear()
        CheckGetBookingVendorCache.clear()
        CheckSearchBestOfferCache.clear()
        isPayAtEndDismissed = false
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        clear()
        isPayAtEndDismissed = false
    }

    @Subscribe
    fun handle(response: SearchBestOffer) {
        onSearchBestOfferResponse(response)
    }

    @Subscribe
    fun handle(response: GetBookingVendor) {
        onGetBookingVendorResponse(response)
    }

    fun handlePromotionCodeChange(promotionCode: String?) {
        promoCode = promotionCode

        searchOffers()
    }

    /**
     * Ignored until both pickup and destination exist. When the method was also made the default,
     * the UI returns to the booking screen.
     */
    fun handlePaymentMethodSelected(paymentMethod: GetPaymentMethodsContent?, isSetToDefault: Boolean) {
        if (!hasBooking()) {
            return
        }

        setPaymentMethod(paymentMethod)

        paymentsUpdated()

        if (!isSetToDefault) {
            return
        }

        presentationController.popToBookingFragment()
    }

    /**
     * Only an explicit false makes the booking national. It is set first because
     * isPaymentTypeUnavailable, isRewardAllowed and isPromoAllowed all depend on it.
     */
    private fun onGetBookingVendorSuccess(payload: GetBookingVendorResult) {
        isNationalBooking = payload.isVendorLocal == false
        vendorId = payload.vendorId

        if (isPaymentTypeUnavailable()) {
            // Vendor doesn't support current payment method, display error to get a new one.
            offerError(payload, isPaymentUnavailable = true)
            return
        }

        // A reward or promo that can't be honoured is switched off with a one-button dialog before
        // the offer search, so the search goes without it.
        if (!isRewardAllowed() && useReward) {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.loyalty_not_valid_title,
                R.string.loyalty_not_valid_message,
                R.string.loyalty_not_valid_ok,
                dialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
            )

            useReward = false
        }

        if (!isPromoAllowed() && promoCode != null) {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.promo_not_valid_title,
                R.string.promo_not_valid_message,
                R.string.promo_not_valid_ok,
                dialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
            )

            promoCode = null
        }

        // Only a valid payment method with both ends set goes on to searchOffer.
        quoteState =
            if (!getPaymentMethod().isValid()) {
                QuoteState.INVALID
            } else if (!hasBooking()) {
                QuoteState.INVALID
            } else {
                searchOffer()
            }

        EVENT_BOOKING_UPDATE()
    }

    /**
     * Walks the pre-booking steps in order, opening one UI step and stopping. The steps are CV2
     * entry when required, then meeting points, then an out-of-range GPS pickup, then the travel
     * program choice, else placing the booking. The CV2 callback recurses only on a correct
     * length; otherwise the flow stops. Pickup must be set.
     */
    fun confirmPickupAndDestination() {
        if (settingsController.isCreditCardSecurityCV2() && isCard && !isPayAtEnd && getPaymentMethod().cV2Length != 0 && cv2.isEmpty()
        ) {
            val cv2Length = getPaymentMethod().cV2Length
            presentationController.showCV2Request(cv2Length) { enteredCv2: String ->
                if (enteredCv2.length == cv2Length) {
                    cv2 = enteredCv2
                    confirmPickupAndDestination()
                }
            }
        } else if (pickup!!.hasMeetingPoints()) {
            presentationController.showMeetingPointFragment()
        } else if (pickup!!.isGPS && GeoUtility.isCurrentLocationOutOfRange(pickupLatLng!!.toLocation())) {
            // Show the confirm pickup fragment
            presentationController.showConfirmPickupFragment()
        } else if (isTravelAccount()) {
            // Without a confirmed program the user picks one, and the program collector calls back
            // into this method once it is chosen.
            MainScope().launch {
                if (confirmedTravelProgram == null) {
                    presentationController.showChooseTravelProgramFragment()
                } else {
                    presentationController.showPlaceBooking()
                }
            }
        } else {
            presentationController.showPlaceBooking()
        }
    }

    /**
     * A null pickup also clears the zone. A flight pickup sets the date from its arrival, while
     * other pickups keep the current date. A quote is requested only when both ends exist.
     */
    fun setPickup(pickupAddress: AppAddress?) {
        if (pickupAddress == null) {
            _pickup = null
            _timeZone = null
            CoroutineUtility.workScope().launch { getAddressController().updatePickup(pickup) }
        } else {
            _pickup = pickupAddress
            checkTimeZone()
            CoroutineUtility.workScope().launch { getAddressController().updatePickup(pickup) }
            setFlightPickupDate(pickupAddress)
        }

        if (hasBooking()) {
            searchOffers()
        }
    }

    private fun onPaymentMethodsUpdated() {
        if (!hasBooking()) {
            return
        }

        paymentsUpdated()
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        onPaymentMethodsUpdated()
    }

    /**
     * Runs on the main scope. The pay-at-end expiry warning appears only after the pay-at-end
     * notice was dismissed. With a GOOD quote, a removed reward shows the not-enough message once
     * (the flag resets), or else the reward offer appears if eligible.
     */
    private fun showDialogs() {
        MainScope().launch {
            if (isPayAtEndDismissed) {
                // Only show notice that payment will fail on pay at end if it was dismissed
                if (willPayAtEndPaymentExpire()) {
                    presentationController.showPayAtEndPaymentWillExpire()
                }
            }

            if (quoteState == QuoteState.GOOD) {
                if (rewardRemoved && isRewardAllowed() && doesPaymentMethodSupportDiscounts()) {
                    presentationController.showDiscountNotEnoughMessageDialog()

                    rewardRemoved = false
                } else if (canBookingApplyReward()) {
                    presentationController.showDiscountDialog()
                }
            }
        }
    }

    /**
     * Every change refreshes the car type shown on the map and re-quotes.
     */
    fun setVehicleSpecification(vehicleSpecificationId: Int) {
        vehicleSpecification = vehicleSpecificationId

        EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP()

        searchOffers()
    }

    /**
     * The default is the first entry of the user's ordered list, which therefore must not be
     * empty.
     */
    fun resetVehicleSpecification() {
        setVehicleSpecification(
            settingsController.userOrderedVehicleSpecifications[0].id
        )
    }

    /**
     * For flights this is the arrival plus 30 minutes in the pickup zone; for example, an arrival
     * at 14:10 gives 14:40. If that time already counts as immediate, or the arrival is missing,
     * the date becomes null. Other pickups leave the date untouched.
     */
    private fun setFlightPickupDate(pickupAddress: AppAddress) {
        if (!pickupAddress.isFlight()) return

        _pickupDate = toCalendar(pickupAddress.flightDetails?.arrivalDateUtc, timeZone)
            ?.run {
                add(Calendar.MINUTE, 30)
                this
            }
            ?.run {
                if (isAsap(this)) null else this
            }
    }

    /**
     * An immediate choice is stored as null. Programs are fetched again because they are requested
     * for the pickup date.
     */
    fun setPickupDate(selectedDate: Calendar?) {
        _pickupDate = if (isAsap(selectedDate)) null else selectedDate

        sendGetTravelProgramsRequest()

        searchOffers()
    }

    /**
     * Main re-quote entry, where the first matching branch decides. Each branch except the last
     * forgets both awaited requests, so late responses are dropped; only the else branch queries
     * the vendor.
     */
    fun searchOffers() {
        // A stored date that now counts as immediate is dropped, so the request uses the current
        // time instead.
        if (isAsapBooking) {
            _pickupDate = null
        }

        val travelProgramController = getTravelProgramController()

        quoteState = when {
            walletController.paymentMethods == null -> {
                // Payment methods haven't been loaded
                getBookingVendorRequest = null
                searchBestOfferRequest = null
                QuoteState.CALCULATING
            }
            isTravelAccount() != false && !travelProgramController.hasTravelProgram() -> {
                // Selected payment method is travel program and no program chosen
                getBookingVendorRequest = null
                searchBestOfferRequest = null
                QuoteState.CALCULATING
            }
            isTravelAccount() != false && !travelProgramController.hasAccountTravelPrograms() -> {
                getBookingVendorRequest = null
                searchBestOfferRequest = null
                QuoteState.INVALID
            }
            // getPaymentMethod(true) keeps a cash choice despite an earlier NO_CASH error, so cash
            // is retried instead of being marked invalid.
            !getPaymentMethod(true).isValid() || !hasBooking() -> {
                getBookingVendorRequest = null
                searchBestOfferRequest = null
                QuoteState.INVALID
            }
            !settingsController.allowAsap() && isAsapBooking -> {
                getBookingVendorRequest = null
                searchBestOfferRequest = null
                QuoteState.INVALID
            }
            else -> {
                checkVendor()
            }
        }

        EVENT_BOOKING_UPDATE()

        // Refresh the quote periodically
        searchOffersTask?.cancel()
        // Each call replaces the pending task, so there is at most one scheduled refresh.
        searchOffersTask = Timer.schedule(THIRTY_SECOND) { searchOffers() }
    }

    /**
     * Records the error code, which feeds the cash rule, and builds the message. A promo error
     * while a promo is set clears the promo and re-quotes; any other error makes the quote
     * INVALID.
     */
    private fun offerError(errorResult: OfferError, isPaymentUnavailable: Boolean = false) {
        errorCode = errorResult.errorCode()

        val newErrorMessage =
            ErrorUtility.getErrorMessage(errorResult, isPaymentUnavailable)

        if (newErrorMessage.isPromo()) {
            if (hasPromoCode()) {
                // Promo code is invalid, clear it and search again
                promoCode = null
                searchOffers()
            } else {
                quoteState = QuoteState.INVALID
            }
        } else {
            quoteState = QuoteState.INVALID
        }

        // Only replace the displayed error when the message or the error code changes
        if (previousErrorMessage?.getMessageString() != newErrorMessage.getMessageString()) {
            displayErrorMessage = newErrorMessage
        } else if (previousErrorMessage?.getErrorCode() != newErrorMessage.getErrorCode()) {
            displayErrorMessage = newErrorMessage
        }

        // Remembered so the next error can be compared against this one.
        previousErrorMessage = newErrorMessage

        EVENT_BOOKING_UPDATE()
    }

    fun setRewardPoppedUp() {
        hasRewardPoppedUp = true
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        // A newly added method is resolved from the wallet and then handled like a user selection.
        handlePaymentMethodSelected(walletController.getPaymentMethodsContent(event.paymentMethod), event.isSetToDefault)
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) {
        showDialogs()
    }

    /**
     * Once pay-at-end is dismissed, showDialogs may warn that the card expires before the journey
     * ends.
     */
    fun payAtEndDismissed() {
        isPayAtEndDismissed = true
        showDialogs()
    }

    /**
     * Replaces any earlier collector, so recreating the address scope doesn't deliver each
     * confirmation twice.
     */
    internal fun setupAddressObservers() {
        onAddressConfirmedJob?.cancel()
        onAddressConfirmedJob = MainScope().launch {
            getAddressController().onAddressConfirmed.collect {
                onAddressConfirmed(it.first, it.second)
            }
        }
    }

    /**
     * Null addresses are ignored, and any stage other than pickup and the two vias counts as the
     * destination. Programs and the quote refresh only once both ends exist. EVENT_ADDRESS_SET
     * fires for every non-null address.
     */
    internal fun onAddressConfirmed(address: AppAddress?, type: BookingContent.StageType) {
        if (address == null) return

        when (type) {
            BookingContent.StageType.PICKUP -> {
                _pickup = address

                // A new pickup may lie in another zone, which changes timeZone for all later
                // dates.
                checkTimeZone()

                CoroutineUtility.workScope().launch { getAddressController().updatePickup(pickup) }
            }
            BookingContent.StageType.VIA_1 -> {
                via1 = address
            }
            BookingContent.StageType.VIA_2 -> {
                via2 = address
            }
            else -> {
                destination = address
            }
        }

        if (hasBooking()) {
            sendGetTravelProgramsRequest()
            searchOffers()
        }
        EVENT_ADDRESS_SET(type)
    }

    /**
     * Both collectors ignore events for a different payment method or when there is no booking
     * view model.
     */
    internal fun setupTravelProgramObservers() {
        onTravelProgramConfirm?.cancel()
        onTravelProgramConfirm = MainScope().launch {
            getTravelProgramController().passedTravelProgramSelected.collect {
                if (getPaymentMethod().paymentMethodId != it.paymentMethodId || bookingListController.bookingViewModel == null) return@collect

                // Storing the program before re-entering confirmPickupAndDestination lets the flow
                // reach place booking.
                confirmedTravelProgram = it.travelProgram

                confirmPickupAndDestination()
            }
        }

        onTravelProgramsUpdated?.cancel()
        onTravelProgramsUpdated = MainScope().launch {
            getTravelProgramController().onTravelProgramsUpdated.collect {
                // Changes to the programs of another payment method are ignored.
                if (getPaymentMethod().paymentMethodId != it.paymentMethodId || bookingListController.bookingViewModel == null) return@collect

                // The current method's programs changed, so any open change screen is closed, the
                // chooser reopened and the expiry dialog shown.
                presentationController.tryCloseTravelProgramChange()

                presentationController.showChooseTravelProgramFragment()

                presentationController.showTravelProgramHasExpiredDialog()
            }
        }
    }

    enum class QuoteState {
        CALCULATING, INVALID, GOOD
    }
}
