package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.feed.CheckForceUpdate
import com.ralvirex.premiumapp3.feed.GetMyProfile
import com.ralvirex.premiumapp3.feed.GetMyWallet
import com.ralvirex.premiumapp3.feed.LegacyLogin
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.isFlagSet
import com.bugsee.library.Bugsee
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** ProfileController holds the members and methods used to access the initial UserProfile section of
 * the service response.
 */
object ProfileController: KoinComponent {

    // private fields

    private val presentationController: PresentationController by inject()
    private val bookingListController: BookingListController by inject()
    private val walletController: WalletController by inject()
    private val settingsController: SettingsController by inject()

    /**
     * These are single bits of verificationMethods and can be combined. For example, password plus
     * Google is 0x05.
     */
    private const val PASSWORD_ENABLED = 0x01
    private const val FACEBOOK_ENABLED = 0x02
    private const val GOOGLE_ENABLED = 0x04
    private const val APPLE_ENABLED = 0x08
    private const val PHONE_ENABLED = 0x10

    // user profile

    private var userProfile: UserProfile? = null

    /**
     * The scope is resolved on every access. The flag lives on the controller, so the callback is
     * registered at most once per controller instance.
     */
    val addressController: AddressController
        get() {
            val scope = Bootstrap.getScope(Bootstrap.ADDRESS_SCOPE)
            val controller: AddressController = scope.get()

            // register the scope callback once

            if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
                // The flag is set before registering so the callback cannot be registered twice
                // for the same instance.
                controller.isCallbackRegistered = true
                scope.registerCallback(controller)
            }
            return controller
        }

    // init

    init {
        // Being an object, this registers on first access, so events posted before then are not
        // received here.
        Bus.registerSubscriber(this)
    }

    // variable statuses

    val isTermsOutOfDate: Boolean
        get() = userProfile?.isTermsOutOfDate() == true

    // subscriber methods

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        updateUrl = null
        userProfile = null
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        updateUrl = null
        userProfile = null
    }

    @Subscribe
    fun handle(response: CheckForceUpdate) {
        // This is set even though no login was sent, because this is the path taken when no
        // credentials are stored.
        ServiceController.loginAttempted = true

        // if this is an update request

        ServiceController.isUpdateRequired = response.isPayloadInitialised() && response.payload.isVersionOutOfDate()

        // updateUrl is only written here, so an earlier value stays until logout or initialise
        // clears it.
        if (ServiceController.isUpdateRequired) {

            // must be an update request, so save it

            updateUrl = response.payload.url
        }

        // notify change

        ServiceController.sendUIStateRequest()
    }

    @Subscribe
    fun handle(response: UploadPassengerImage) {

        // process the response

        if (response.state == Tasks.State.SUCCESS) {

            // The image date is only refreshed when the upload succeeded.
            PreferencesController.passengerImageDate = Calendar.getInstance()

            // add the profile bitmap

            ImageController.addProfileBitmap(response.bitmap)

            // send the event

            EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE()
        }
        else
            EVENT_UPLOAD_PASSENGER_IMAGE_ERROR()
    }

    /**
     * token()!! and userName!! throw if the login response lacks them. The token and profile must
     * both be set before loggedIn(), because isLoggedIn() needs both.
     */
    fun loginSuccess(login: LoginCheck, loginDetails: LoginDetails) {

        presentationController.shouldPopToPreviousLogin = true

        ServiceController.timedOut = false

        // clear any previous legacy login values

        PreferencesController.legacyLoginUserName = ""
        // Clearing these makes later launches use the auto login token instead of the legacy
        // credentials.
        PreferencesController.legacyLoginPassword = ""

        // save the token

        PreferencesController.autoLoginToken = login.token()!!

        // reset the passenger image date

        PreferencesController.passengerImageDate = Calendar.getInstance()

        // save the login type (unless auto or legacy - i.e. that meaning that the previous loginType is still valid)

        if (loginDetails.type !== LoginType.Auto && loginDetails.type !== LoginType.Legacy)
            // Auto and Legacy logins reuse stored credentials, so the earlier interactive login
            // type stays recorded.
            PreferencesController.previousLoginDetails = loginDetails

        // set the token on the Tasks

        Tasks.setToken(login.token())

        // set the user profile

        userProfile = login.profile()

        // initialise the user preferences for the user name

        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)

        // send the logged in event

        loggedIn(loginDetails.type)
    }

    /**
     * Unlike loginSuccess, the login details are always saved, and the booking list is marked as
     * attempted without being requested.
     */
    fun registerSuccess(register: LoginCheck, loginDetails: LoginDetails) {

        presentationController.shouldPopToPreviousLogin = true

        ServiceController.timedOut = false
        ServiceController.registering = true
        ServiceController.bookingListAttempted = true

        // save the token

        PreferencesController.autoLoginToken = register.token()!!
        PreferencesController.previousLoginDetails = loginDetails

        // set the token on the background tasks

        Tasks.setToken(register.token())

        // set the user profile

        userProfile = register.profile()

        // initialise the user preferences for the user name

        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)

        // update the Crashlytics values

        setupCrashlytics()

        // dismiss the delivery hint

        PreferencesController.deliveryHintDismissed = true

        // events logged for analytics

        AnalyticsController.logUserId(userProfile!!.userId!!.toString())
        AnalyticsController.logRegisterEvent(true, loginDetails.type)

        // register the device for Firebase push messages

        registerFirebase()

        // start the events cycle

        EventController.startEventsCycle()

        // show the waiting screen

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        // get the wallet

        walletController.sendGetMyWallet(GetMyWallet.Purpose.REGISTER)
    }

    // legacy login

    @Subscribe
    fun handle(response: LegacyLogin) {

        ServiceController.loginAttempted = true

        when (response.state) {

            // Legacy is passed so that previousLoginDetails is not overwritten.
            Tasks.State.SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Legacy))
            // Other states, such as in-progress, are ignored.
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> loginError(response, LoginType.Legacy)

            else -> {
            }
        }
    }

    // myProfile

    @Subscribe
    fun handle(response: GetMyProfile) {

        ServiceController.loginAttempted = true

        when (response.state) {

            // Auto is passed so that previousLoginDetails keeps the earlier interactive login.
            Tasks.State.SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Auto))
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> loginError(response, LoginType.Auto)

            else -> {
            }
        }
    }

    /**
     * When an update is required, the stored credentials are kept and only updateUrl is set.
     * Otherwise every credential and the token are wiped, so the next sendAutoLoginRequest() falls
     * through to CheckForceUpdate.
     */
    private fun loginError(login: LoginCheck, type: LoginType = LoginType.Legacy) {

        // update the details

        ServiceController.isUpdateRequired = login.isVersionOutOfDate

        if (!ServiceController.isUpdateRequired) {

            PreferencesController.autoLoginToken = ""
            PreferencesController.legacyLoginUserName = ""
            PreferencesController.legacyLoginPassword = ""

            Tasks.clearToken()
        } else
            updateUrl = login.updateUrl()

        // update analytics

        AnalyticsController.logLoginEvent(false, type)

        // notify UI state

        ServiceController.sendUIStateRequest()
    }

    /**
     * Runs only after the token and profile are set, so isLoggedIn() is true when
     * registerFirebase() checks it.
     */
    private fun loggedIn(type:LoginType) {

        // register for crashes

        setupCrashlytics()

        // get the user id and register analytics event

        AnalyticsController.logUserId(userId.toString())
        AnalyticsController.logLoginEvent(true, type)

        registerFirebase()

        // request the payment methods

        walletController.getPaymentMethods()

        // request the app booking list

        bookingListController.sendGetAppBookingList(true, type)

        // send requests for faves / recents

        CoroutineUtility.workScope().launch {

            // These run on the work scope, so the address scope is resolved off the calling
            // thread.
            addressController.sendGetRecentAddresses()
            addressController.sendGetFavouritesRequest()
        }

        // notify UI state

        ServiceController.sendUIStateRequest()
    }

    // firebase push messaging

    private fun registerFirebase() {

        // send regular request

        sendFirebaseFetchDeviceToken()

        // marketing relevant change?

        subscribeFirebaseMarketing()
    }

    /**
     * Runs inside a token callback, so the login state is checked again because the user may have
     * left in the meantime. A null token skips the server call, but an unregister still signs out.
     */
    private fun registerFirebaseToken(register: Boolean, deviceToken: String?) {

        if (ProfileController.isLoggedIn())
        {
            // check what server request to send

            if (register)
                deviceToken?.let { RegisterDeviceForToken.perform(it) }
            else
            {
                deviceToken?.let { UnRegisterDeviceForToken.perform(it) }

                signOut()
            }

        }
    }

    private fun sendFirebaseFetchDeviceToken() {

        if (ProfileController.isLoggedIn())
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->

                // get the device token

                var deviceToken: String? = null

                // task.result throws when the fetch failed, and the token then stays null.
                try {
                    // there are some instances of token fetch failing

                    deviceToken = task.result
                } catch (exception: java.lang.Exception) {
                }

                // save it to the server

                registerFirebaseToken(true, deviceToken)
            }
    }

    private fun sendFirebaseFetchDeviceTokenForUnregister() {

        if (ProfileController.isLoggedIn())
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->

                // get the device token

                var deviceToken: String? = null

                // A failed fetch leaves the token null, so only the sign-out is carried out.
                try {
                    // there are some instances of token fetch failing

                    deviceToken = task.result
                } catch (exception: java.lang.Exception) {
                }

                // remove it from the server

                registerFirebaseToken(false, deviceToken)
            }
    }

    /**
     * Does nothing until a profile is held.
     */
    private fun setupCrashlytics() {

        // must be logged in

        val userProfile = userProfile ?: return

        // Crashlytics see log against this user

        AnalyticsController.logUserId(userProfile.userId.toString())

        Bugsee.setAttribute("Name", userProfile.fullName)
        Bugsee.setEmail(userProfile.userName)
    }

    /**
     * The token is cleared first so isLoggedIn() is already false. EVENT_LOG_OUT comes last, and
     * this object's own handler then clears userProfile and updateUrl.
     */
    private fun signOut() {
        // clear the server token

        Tasks.clearToken()

        // clear the auto login token

        PreferencesController.autoLoginToken = ""

        // close the address scope

        Bootstrap.close(Bootstrap.ADDRESS_SCOPE)

        // notify EVENT_LOG_OUT

        EVENT_LOG_OUT()
    }

    fun unsubscribeFirebaseMarketing() {

        Firebase.messaging.unsubscribeFromTopic("Marketing")
            .addOnCompleteListener {
                // update crashlytics
                CrashlyticsController.log("FirebaseMarketing", if (it.isSuccessful) "Unsubscribe Success" else "Unsubscribe Failed")
            }
    }

    /**
     * This reads marketingAllowed from the current profile, so with no profile it never
     * subscribes.
     */
    fun subscribeFirebaseMarketing() {

        // should we subscribe?

        if (!marketingAllowed) return

        // subscribe

        Firebase.messaging.subscribeToTopic("Marketing")
            .addOnCompleteListener {
                // update crashlytics
                CrashlyticsController.log("Firebase Marketing", if (it.isSuccessful) "Subscribe Success" else "Subscribe Failed")
            }
    }

    /**
     * The token fetch is asynchronous, so the marketing unsubscribe starts first. Sign-out happens
     * later, inside the token callback.
     */
    fun unregisterFirebase() {

        sendFirebaseFetchDeviceTokenForUnregister()

        unsubscribeFirebaseMarketing()
    }

    fun passwordAdded() {
        // Missing flags count as 0, so the result is exactly PASSWORD_ENABLED. For example, 0x04
        // becomes 0x05. This does nothing when there is no profile.
        userProfile?.let { it.verificationMethods = (it.verificationMethods ?: 0) or PASSWORD_ENABLED }
    }

    /**
     * userName!! throws if the response has no user name. Preferences are migrated even when no
     * profile is held.
     */
    fun updateProfile(response: SaveProfile) {

        // copy to preferences

        PreferencesController.migrateUserPreferences(response.userName!!)

        // copy to user profile

        userProfile?.let {

            it.firstName = response.firstName
            it.lastName = response.lastName
            it.userName = response.userName
            it.telephone = response.telephone
            it.countryId = response.countryId
            it.marketingAllowed = response.marketingAllowed

            // The accepted terms version is overwritten only when the response carries one.
            if (response.termsUpdateAccepted != null) it.termsVersionAccepted = response.termsUpdateAccepted!!.toInt()
        }

        // notify response

        EVENT_SAVE_PROFILE_RESPONSE()
    }

    /**
     * Null arguments leave those profile fields out of the request, so only the terms version is
     * sent.
     */
    fun updateTermsAndConditions(termsAcceptedUpdate: Int? = null) {
        // update the terms and conditions

        SaveProfile.perform(
            null,
            null,
            null,
            null,
            null,
            termsAcceptedUpdate
        ) { response -> updateProfile(response) }
    }

    /**
     * The order of preference is the auto login token, then the legacy credentials, then a plain
     * version check. The token is cleared first so none of these requests carries a stale one.
     */
    fun sendAutoLoginRequest() {

        // clear any existing token

        Tasks.clearToken()

        // try the saved auto login token

        if (PreferencesController.autoLoginToken.isNotEmpty())

        // send the auto login request

            GetMyProfile.perform(PreferencesController.autoLoginToken)

        else {

            // try legacy

            if (PreferencesController.hasLegacyLoginCredentials())

                LegacyLogin.perform(PreferencesController.legacyLoginUserName, PreferencesController.legacyLoginPassword)

            // drop through to login

            else

            // check the version

                CheckForceUpdate.perform()
        }
    }

    /**
     * Bitmap.copy gives the upload its own mutable bitmap, so receivers of EVENT_PROFILE_IMAGE
     * changing thumb do not affect it.
     */
    fun sendPassengerImageData(thumb: Bitmap) {

        // make a copy

        val profileCopy: Bitmap = thumb.copy(thumb.config, true)

        // submit the copy

        UploadPassengerImage.perform(profileCopy)

        // send the image data through for processing

        EVENT_PROFILE_IMAGE(thumb)
    }

    /**
     * A missing profile is treated as one that cannot pay by card.
     */
    fun showRegisterCard() {

        // if the user can't pay by card

        if (userProfile?.canPayCreditCard != true)
            presentationController.showSetProfileImage()

        // if the system doesn't support cards

        else if (settingsController.getCreditCardProvider() === CreditCardProvider.None)
            presentationController.showSetProfileImage()

        // drop through to registering the card

        else
            presentationController.showAddPaymentRegister()
    }

    /**
     * The user's verification bit and the app setting must both be enabled.
     */
    val phoneEnabled: Boolean
        get() {

            // our user profile?

            return isFlagSet(userProfile?.verificationMethods, PHONE_ENABLED) && settingsController.isPhoneSignInEnabled
        }

    val googleEnabled: Boolean
        get() {

            // our user profile?

            return isFlagSet(userProfile?.verificationMethods, GOOGLE_ENABLED) && settingsController.isGoogleSignInEnabled
        }

    val facebookEnabled: Boolean
        get() {

            // our user profile?

            return isFlagSet(userProfile?.verificationMethods, FACEBOOK_ENABLED) && settingsController.isFacebookSignInEnabled
        }

    val appleEnabled: Boolean
        get() {

            // our user profile?

            return isFlagSet(userProfile?.verificationMethods, APPLE_ENABLED) && settingsController.isAppleSignInEnabled
        }

    /**
     * A profile without flags, or no profile at all, counts as password-enabled, unlike the other
     * sign-in getters.
     */
    val passwordEnabled: Boolean
        get() {

            // without verificationMethods flags, password is assumed

            if (userProfile?.verificationMethods == null) return true

            // otherwise, use the password flag

            return isFlagSet(userProfile?.verificationMethods, PASSWORD_ENABLED)
        }

    // user profile values

    @Suppress("MemberVisibilityCanBePrivate")
    val lastName:String?
        get() { return userProfile?.lastName }

    val userId:Int?
        get() { return userProfile?.userId }

    @Suppress("MemberVisibilityCanBePrivate")
    val userName:String?
        get() { return userProfile?.userName }

    val firstName:String?
        get() { return userProfile?.firstName }

    val fullName:String?
        get() { return userProfile?.fullName }

    val telephone:String?
        get() { return userProfile?.telephone }

    /**
     * Returns null when there is no country, no dial code or no telephone. removePrefix leaves the
     * number unchanged if it does not start with the code. For example, dial code "+1" turns
     * "+15550100" into "5550100".
     */
    fun getTelephoneWithoutDialCode():String? {

        // initialise country ID

        val countryID: String? = userProfile?.countryId

        // initialise no dial code value

        var noDialCode: String? = null

        // if there is a dial code

        val dialCode = countryID?.let { settingsController.getDialCodeFromCountryID(it) }
        if (dialCode != null) {

            // remove the dial code from the telephone number

            noDialCode = telephone?.removePrefix(dialCode)
        }

        // if no country code we can't do anything, so return null

        return noDialCode
    }

    val marketingAllowed:Boolean
        get() { return userProfile?.marketingAllowed == true }

    val currentSystemTermsVersion:Int?
        get() { return userProfile?.currentSystemTermsVersion }

    val countryId:String?
        get() { return userProfile?.countryId }

    /**
     * Both a profile and a task token are required, and logout or signOut clears one of them.
     */
    fun isLoggedIn(): Boolean {

        return userProfile != null && Tasks.hasToken()
    }

    // variables
    var updateUrl:String? = null

    /**
     * Legacy serializes as "Auto_Legacy", not "Legacy", through Gson's SerializedName.
     */
    enum class LoginType(val prettyName: String) {

        @SerializedName("Auto_Legacy")
        Legacy("Auto_Legacy"),

        @SerializedName("Auto")
        Auto("Auto"),

        @SerializedName("Email")
        Email("Email"),

        @SerializedName("Phone")
        Phone("Phone"),

        @SerializedName("Google")
        Google("Google"),

        @SerializedName("Facebook")
        Facebook("Facebook"),

        @SerializedName("Apple")
        Apple("Apple")
    }
}
