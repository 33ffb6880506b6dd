/*
 * Holds MainActivity while it lives and opens its screens through the activity's support
 * FragmentManager, with the side drawer wired to sign-out, wallet, bookings and hail-to-app.
 * Screens enter fragment_container in three ways: added with no back-stack entry for state screens
 * and the base of a flow, added with a back-stack entry named by the fragment's tag for steps the
 * user can go back from, and shown as DialogFragments; only the loading overlay uses
 * loading_container. popAllFragments empties the back stack and removes every fragment except the
 * map and the loading overlay, which is how sign-in and registration give way to home. setActivity
 * must come before any screen call, because the activity getter throws while unset, and onDestroy
 * drops the activity, drawer and message dialog.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.activities.MainActivity
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.DefaultPaymentDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.TermsUpdateDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AppNotEnabledFragment
import com.ralvirex.premiumapp3.ui.fragments.BadNetworkFragment
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment
import com.ralvirex.premiumapp3.ui.fragments.MapFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdateFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingDialogs
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddPayPalAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.address.AddAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.address.AddFavouriteAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.address.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.address.StageLocationPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import com.ralvirex.premiumapp3.ui.fragments.hailtoapp.PaymentSummaryFragment
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.payatend.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import com.ralvirex.premiumapp3.ui.fragments.tracking.TrackingFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.DrawerViewModel
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.SelectPaymentViewModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Runs the screens of MainActivity: the drawer, and the fragments in its containers. The map and
 * the loading overlay stay for the activity's life; state screens sit above the map, and the
 * screens of a flow go on the back stack under their tag.
 */
class PresentationController : KoinComponent {

    companion object {
        /** Argument that booking screens carry their booking id under. */
        const val BOOKING_ID = "booking_id"
        /**
         * Request code matched in onActivityResult; showGoogleDialog feeds it back itself.
         */
        private const val GOOGLE_PLAY_SERVICES_REQUEST = 9000

        /**
         * Logs the task number and the exception message through CrashlyticsController; the
         * primary and secondary variants write the same text.
         */
        @JvmStatic
        fun onPrimaryTaskFailed(controller: PresentationController, argument: Int, exception: Exception) =
            CrashlyticsController.log("Task $argument", "failed: ${exception.message}")

        @JvmStatic
        fun onSecondaryTaskFailed(controller: PresentationController, argument: Int, exception: Exception) =
            CrashlyticsController.log("Task $argument", "failed: ${exception.message}")

        /**
         * Cancellation is logged the same way, with the word canceled instead of an exception
         * message.
         */
        @JvmStatic
        fun onPrimaryTaskCanceled(controller: PresentationController, argument: Int) = CrashlyticsController.log("Task $argument", "canceled")

        @JvmStatic
        fun onSecondaryTaskCanceled(controller: PresentationController, argument: Int) = CrashlyticsController.log("Task $argument", "canceled")
    }

    /** Where an add-card screen was opened from, and whether it replaces an expired card. */
    enum class UseCase {
        /**
         * Passed to AddCardFragment.newInstance by showAddCard; showAddPaymentRegister always
         * passes RegisterCard.
         */
        RegisterCard, AddCardSideMenu, ExpiredCardSideMenu, FlightPickup, AddCardPayAtEnd, AddCardHailToApp, ExpiredCard,
        ExpiredCardPayAtEnd, ExpiredCardHailToApp, StripeAddCard, StripeRegisterCard, StripeAddCardPayAtEnd, StripeAddCardSideMenu,
        StripeAddCardHailToApp, StripeExpiredCard, StripeExpiredCardSideMenu, StripeExpiredCardPayAtEnd, StripeExpiredCardHailToApp
    }

    /**
     * Koin's inject is lazy, so these resolve on first use rather than at construction.
     */
    val settingsController by inject<SettingsController>()
    val walletController by inject<WalletController>()
    /**
     * Used by showBookingScreen to add a booking to the list before its screen opens.
     */
    private val bookingListController by inject<BookingListController>()

    private var _activity: MainActivity? = null
    /**
     * Throws while no activity is set, so every screen method needs setActivity first and must not
     * run after onDestroy.
     */
    val activity: MainActivity get() = _activity!!
    /**
     * Read afresh on each use, so it always belongs to the current activity.
     */
    val fragmentManager: FragmentManager get() = activity.supportFragmentManager

    private var drawer: DrawerLayout? = null
    /**
     * Created and subscribed to the bus in setActivity, and unsubscribed in onDestroy so the bus
     * no longer holds it.
     */
    private var messageDialog: CustomMessageDialogFragment? = null
    /**
     * Main-thread handler; showGoogleDialog posts through it so the result runs after the current
     * call returns.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var mapShown = false
    var showFooter = false
    var topInset = 0
    var shouldPopToPreviousLogin = false

    fun setActivity(activity: MainActivity) {
        _activity = activity
        // A fresh dialog each time an activity is set, subscribed so message-dialog events on the
        // bus reach it.
        messageDialog = CustomMessageDialogFragment().also { Bus.registerSubscriber(it) }
        // A screen that shows again when the one above it goes sets its title bar again.
        activity.supportFragmentManager.addOnBackStackChangedListener { topFragment?.showTitle() }
    }

    fun onDestroy() {
        messageDialog?.let { Bus.unregisterSubscriber(it) }
        messageDialog = null
        drawer = null
        _activity = null
    }

    fun onActivityResult(requestCode: Int) {
        // Only the Play services request code triggers a fresh UI state request; any other code is
        // ignored.
        if (requestCode == GOOGLE_PLAY_SERVICES_REQUEST) ServiceController.sendUIStateRequest()
    }

    //**** Drawer ****//

    fun setDrawer(drawer: DrawerLayout) {
        // The header is set up once per drawer instance; passing the same drawer again only
        // rebinds the click listeners below, each replacing the one set before.
        if (this.drawer !== drawer) setUpDrawerHeader(drawer)
        this.drawer = drawer
        // The other entries close the drawer before opening their screen; sign-out closes it
        // inside signOut.
        drawer.findViewById<View>(R.id.drawer_sign_out).setOnClickListener { signOut() }
        drawer.findViewById<View>(R.id.drawer_payment_methods).setOnClickListener {
            drawer.closeDrawer(GravityCompat.START)
            showSelectPayment()
        }
        drawer.findViewById<View>(R.id.drawer_bookings).setOnClickListener {
            drawer.closeDrawer(GravityCompat.START)
            showBookingListFragment()
        }
        drawer.findViewById<View>(R.id.drawer_hail_to_app).setOnClickListener {
            drawer.closeDrawer(GravityCompat.START)
            showHailToApp()
        }
    }

    /** The drawer's sign-out entry: the server forgets this device's push token, then the user is signed out. */
    fun signOut() {
        ProfileController.unregisterFirebase()
        drawer?.closeDrawer(GravityCompat.START)
    }

    /** The header: the user's photo (a tap changes it) and name, shown afresh as the menu moves, then the profile entry. */
    private fun setUpDrawerHeader(drawer: DrawerLayout) {
        // Scoped to the activity, so every drawer set on the same activity shares one view model,
        // which also observes the activity's lifecycle.
        val viewModel = ViewModelProvider(activity)[DrawerViewModel::class.java]
        activity.lifecycle.addObserver(viewModel)
        val image = drawer.findViewById<ImageView>(R.id.drawer_profile_image)
        // Observers follow the activity's lifecycle and stop with it; a null image shows the
        // placeholder.
        viewModel.imageLiveData.observe(activity) {
            if (it != null) image.setImageBitmap(it) else image.setImageResource(R.drawable.profile_placeholder)
        }
        viewModel.nameLiveData.observe(activity) { drawer.findViewById<TextView>(R.id.drawer_name).text = it }
        image.setOnClickListener { viewModel.onImageClicked() }
        drawer.findViewById<View>(R.id.drawer_profile).setOnClickListener { viewModel.onProfileClicked() }
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // Called on every drawer state change (dragging, settling, idle), not only when it
            // opens.
            override fun onDrawerStateChanged(newState: Int) = viewModel.onDrawerOpened()
        })
    }

    fun drawerOpen() {
        drawer?.openDrawer(GravityCompat.START)
    }

    /**
     * Locked closed, the drawer cannot be swiped open either; drawerUnlockOpen lifts the lock.
     */
    fun drawerLockClosed() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun drawerUnlockOpen() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    //**** Fragments and back stack ****//

    private val topFragment: BaseFragment<*>?
        get() = fragmentManager.findFragmentById(R.id.fragment_container) as? BaseFragment<*>

    /**
     * No back-stack entry, so Back cannot remove it; state loss is allowed so the add still runs
     * after onSaveInstanceState, at the cost of being lost if that state is restored.
     */
    private fun add(containerId: Int, fragment: BaseFragment<*>) {
        fragmentManager.beginTransaction()
            .add(containerId, fragment, fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    private fun removeFragments(which: (Fragment) -> Boolean) {
        // The whole back stack is popped first so no entry can bring a removed fragment back; then
        // every fragment still attached that passes the filter is removed.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter(which).forEach { transaction.remove(it) }
        // Committed at once, so a caller adding a screen right after finds the container already
        // cleared.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Removes everything, the map and loading overlay included.
     */
    fun removeAllFragments() = removeFragments { true }

    /** Leaves only the map and the loading overlay. */
    fun popAllFragments() = removeFragments {
        // The two kept fragments are recognised only by their fixed tags.
        it.tag != MapFragment.FRAGMENT_TAG && it.tag != LoadingFragment.FRAGMENT_TAG
    }

    fun popToHomeFragment() {
        // Pops every back-stack entry, asynchronously; fragments added without an entry, such as
        // home, stay.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** Pops down to the entry named tag, or the top entry without one; a tag not on the back stack is home's. */
    fun popBackStack(tag: String? = null) {
        // A name no entry carries would make popBackStack(tag, 0) pop nothing, so home is shown
        // instead. Example: entries BookingFragment then AddAddressFragment, tag BookingFragment
        // pops only AddAddressFragment; tag null pops the top entry.
        if (tag != null && (0 until fragmentManager.backStackEntryCount).none { fragmentManager.getBackStackEntryAt(it).name == tag })
            popToHomeFragment()
        else fragmentManager.popBackStack(tag, 0)
    }

    /** Back to the booking screen where it is open; elsewhere (the side menu's wallet) the screen stays. */
    fun popToBookingFragment() {
        // The tag here is also the back-stack entry name, since screens on the stack use their
        // fragment tag for both.
        if (hasFragmentByTag("BookingFragment")) popBackStack("BookingFragment")
    }

    fun hasFragmentByTag(tag: String) = fragmentManager.findFragmentByTag(tag) != null

    fun popToLoginFragment() {
        // Everything but the map and loading overlay goes before the email screen is added.
        popAllFragments()
        showPreviousLoginOrLogin()
    }

    /** False while no activity is there, since then nothing is shown. */
    fun isOnBackStack(tag: String, bookingId: Int): Boolean =
        _activity?.supportFragmentManager?.findFragmentByTag(tag)?.arguments?.getInt(BOOKING_ID) == bookingId

    fun onBackPressed() {
        // Back and close go to the fragment most recently added to fragment_container; if it is
        // not a BaseFragment nothing happens.
        topFragment?.onBackKeyPressed()
    }

    fun onClosePressed() {
        topFragment?.onClosedPressed()
    }

    //**** Screens ****//

    fun showMap() {
        // The tag lookup keeps a single map, so repeated calls do nothing.
        if (fragmentManager.findFragmentByTag(MapFragment.FRAGMENT_TAG) == null) {
            add(R.id.fragment_container, MapFragment())
        }
    }

    fun createLoadingScreen() {
        // Likewise at most one loading overlay, in its own container.
        if (fragmentManager.findFragmentByTag(LoadingFragment.FRAGMENT_TAG) == null) {
            add(R.id.loading_container, LoadingFragment())
        }
    }

    /**
     * State screens go above the map with no back-stack entry, so only popAllFragments or
     * removeAllFragments takes them away.
     */
    fun showBadNetworkFragment() = add(R.id.fragment_container, BadNetworkFragment())

    fun showAppNotEnabledFragment() = add(R.id.fragment_container, AppNotEnabledFragment())

    fun showVersionUpdateFragment() = add(R.id.fragment_container, VersionUpdateFragment())

    fun showTermsUpdateDialogFragment() {
        TermsUpdateDialogFragment().show(fragmentManager, TermsUpdateDialogFragment.FRAGMENT_TAG)
    }

    /**
     * The email screen is the base of the sign-in flow, with no back-stack entry beneath it.
     */
    fun showPreviousLoginOrLogin() = add(R.id.fragment_container, EmailFragment())

    fun showPasswordLogin(email: String) {
        val fragment = PasswordLoginFragment.newInstance(email)
        // On the back stack, so Back returns to the email screen.
        fragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment.fragmentTag)
            .addToBackStack(fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    fun showValidationCode(email: String) = showRegisterStep(ValidationCodeFragment.newInstance(email))

    fun showSetPassword(email: String, code: String) = showRegisterStep(SetPasswordFragment.newInstance(email, code))

    /** The account exists now, so the steps that made it are gone from the back stack. */
    fun showSetProfileImage() {
        popAllFragments()
        // Added without an entry, so it becomes the base of what follows.
        add(R.id.fragment_container, ProfileImageFragment())
    }

    fun showCameraBottomSheet() {
        CameraBottomSheetDialogFragment().show(fragmentManager, CameraBottomSheetDialogFragment.FRAGMENT_TAG)
    }

    fun showUserProfile() {
        drawer?.closeDrawer(GravityCompat.START)
        showRegisterStep(UserProfileFragment())
    }

    /**
     * Throws if ProfileController has no user name; the code argument is passed as null here.
     */
    fun showAddPassword() = showRegisterStep(SetPasswordFragment.newInstance(ProfileController.userName!!, null))

    fun showReasonForLeaving() = showRegisterStep(ReasonForLeavingFragment())

    fun showAreYouSure(reason: String) = showRegisterStep(AreYouSureFragment.newInstance(reason))

    /**
     * The entry is named by the fragment tag, so popBackStack(tag) can return to this step.
     */
    private fun showRegisterStep(fragment: BaseFragment<*>) {
        fragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment.fragmentTag)
            .addToBackStack(fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    /** The wallet, from the side menu or the booking screen's payment row. */
    fun showSelectPayment() = showOnBackStack(SelectPaymentFragment())

    fun showAddAccount() = showOnBackStack(AddAccountFragment())

    /** Hail-to-app: the hailed taxi's call sign, then the payment methods to pay it with. */
    fun showHailToApp() {
        // Single-line field, so Enter cannot put a line break into the call sign.
        val field = EditText(activity).apply { setSingleLine() }
        AlertDialog.Builder(activity)
            .setTitle(R.string.hail_to_app_call_sign)
            .setView(field)
            .setPositiveButton(R.string.hail_to_app_continue) { _, _ ->
                Bootstrap.close(Bootstrap.HAIL_TO_APP_SCOPE)
                // The scope is closed and then fetched again before the trimmed call sign is
                // stored, and all of it happens before the payment screen is added.
                Bootstrap.getScope(Bootstrap.HAIL_TO_APP_SCOPE).get<HailToAppController>().callSign = field.text.toString().trim()
                // The HAIL_TO_APP argument set to true marks this wallet screen as paying for a
                // hail.
                showOnBackStack(SelectPaymentFragment().apply { arguments = bundleOf(SelectPaymentViewModel.HAIL_TO_APP to true) })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showPaymentSummary() = showOnBackStack(PaymentSummaryFragment())

    fun showAddCard(useCase: UseCase) = showOnBackStack(AddCardFragment.newInstance(useCase))

    /** The card step of registering: the account exists now, as for the photo step. */
    fun showAddPaymentRegister() {
        popAllFragments()
        // Added without an entry, like the photo step, and always with the RegisterCard use case.
        add(R.id.fragment_container, AddCardFragment.newInstance(UseCase.RegisterCard))
    }

    /**
     * Delegates to ShowCustomTabLambda, built with the url and this controller and invoked at
     * once.
     */
    fun showCustomTab(url: String) = ShowCustomTabLambda(url, this)()

    /** Stripe's card form, inside the add-card screen. */
    fun showStripeAddCard(useCase: UseCase) = ShowStripeAddCardLambda(useCase, this)()

    private fun showOnBackStack(fragment: BaseFragment<*>) {
        fragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment.fragmentTag)
            .addToBackStack(fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    /** "Make this your default?": yes sets it on the server; no and back leave the default as it is. */
    fun showDefaultPaymentDialog(paymentMethod: PaymentMethod) {
        val dialog = DefaultPaymentDialogFragment()
        // Each button gets its own callback object holding the dialog, this controller and the
        // payment method.
        dialog.onYes = ShowDefaultPaymentDialogLambda(dialog, this, paymentMethod)
        dialog.onNo = ShowDefaultPaymentDialogNoLambda(dialog, this, paymentMethod)
        dialog.onBack = ShowDefaultPaymentDialogBackLambda(dialog, this, paymentMethod)
        dialog.show(fragmentManager, DefaultPaymentDialogFragment.FRAGMENT_TAG)
    }

    /** Stands in for the Google Play services check, which here always finds them available. */
    fun showGoogleDialog() {
        CrashlyticsController.log("Google Play services available")
        // Posted to the main looper, so the UI state request runs on the main thread after this
        // call returns.
        mainHandler.post { onActivityResult(GOOGLE_PLAY_SERVICES_REQUEST) }
    }

    /**
     * Adds over the current screen with a back-stack entry named by the fragment tag, so Back or
     * popBackStack(tag) returns below it.
     */
    private fun showOnTop(fragment: BaseFragment<*>) {
        fragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment.fragmentTag)
            .addToBackStack(fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    /** The address search of a stage, or of a favourite's address without one; a picked address pops to popToTag. */
    fun showAddAddressFragment(stage: BookingContent.StageType?, popToTag: String) =
        showOnTop(AddAddressFragment.newInstance(stage, stage != null, popToTag))

    fun showFavouritesListFragment(animate: Boolean, stage: BookingContent.StageType?, popToTag: String) =
        showOnTop(FavouritesListFragment.newInstance(stage, popToTag))

    fun showAddFavouriteAddressFragment(category: FavouriteAddress.Category?, favourite: FavouriteAddress?, popToTag: String) =
        showOnTop(AddFavouriteAddressFragment.newInstance(category, favourite, popToTag))

    fun showStageLocationPickerFragment(stageType: BookingContent.StageType?, originTagKey: String, isEditAddress: Boolean = false) {
        // With no stage type nothing is shown.
        if (stageType != null) showOnTop(StageLocationPickerFragment.newInstance(stageType, originTagKey, isEditAddress))
    }

    /** The booking being made: its stops, vehicle, time, payment, discounts and quote. */
    fun showBookingFragment() = showOnTop(BookingFragment())

    /** The pickup time; the flight screen's "or pick a time" passes its use case. */
    fun showSelectPickupDateFragment(useCase: UseCase? = null) = showOnTop(SelectPickupDateFragment())

    fun showSelectFlightPickupFragment() = showOnTop(SelectFlightPickupFragment())

    fun showCallBookingDialog(booking: BookingContent) =
        CallBookingDialogFragment().apply { arguments = bundleOf(CustomDialogFragment.EVENT to booking) }
            .show(fragmentManager, CallBookingDialogFragment.FRAGMENT_TAG)

    fun showDatePickerDialog(listener: DatePickerDialog.OnDateSetListener, year: Int, month: Int, day: Int, minDate: Calendar, maxDate: Calendar) {
        val dialog = DatePickerDialog.newInstance(listener, year, month, day)
        // minDate and maxDate limit which days the picker lets the user choose.
        dialog.minDate = minDate
        dialog.maxDate = maxDate
        // The picker's class name serves as its fragment tag.
        dialog.show(fragmentManager, DatePickerDialog::class.java.simpleName)
    }

    fun showPlaceBooking() = showOnTop(PlaceBookingFragment())

    /**
     * These booking dialogs are built by BookingDialogs against the activity, not added through
     * the fragment manager.
     */
    fun showCV2Request(cv2Length: Int, onEntered: (String) -> Unit) = BookingDialogs.cv2(activity, cv2Length, onEntered)

    fun showMeetingPointFragment() = BookingDialogs.meetingPoint(activity)

    fun showConfirmPickupFragment() = BookingDialogs.confirmPickup(activity)

    fun showChooseTravelProgramFragment() = BookingDialogs.travelProgram(activity)

    fun showDiscountNotEnoughMessageDialog() = BookingDialogs.discountNotEnough(activity)

    fun showDiscountDialog() = BookingDialogs.discount(activity)

    /** Home, the first screen once READY: the screens of the start (sign-in, registration) go first. */
    fun showCurrentLocationFragment() {
        // Home replaces every screen but the map and loading overlay and has no back-stack entry,
        // so Back from home has nothing to pop.
        popAllFragments()
        add(R.id.fragment_container, CurrentLocationFragment())
    }

    /** The booking's own screen; the booking joins the list's, so a booking just placed is there too. */
    fun showBookingScreen(booking: BookingContent, fromBookingList: Boolean = false) {
        bookingListController.addBooking(booking)
        // Only the booking id and the list flag travel as arguments.
        showOnTop(BookingDetailsFragment.newInstance(booking.bookingId, fromBookingList))
    }

    fun showBookingListFragment() = showOnTop(BookingListFragment())

    fun showBookingConfirmationFragment(bookingId: Int) = showOnTop(BookingConfirmationFragment.newInstance(bookingId))

    /** A notification's booking; the action event_rate_booking asks for its rating too. */
    fun openNotificationBooking(booking: BookingContent, showRating: Boolean) {
        showBookingScreen(booking)
        // The rating dialog opens over the booking screen just added.
        if (showRating) showBookingCompleteRatingDialogs(booking.bookingId)
    }

    /**
     * Only the booking id is passed on to the pay-at-end screen.
     */
    fun openNotificationPaymentRequired(booking: BookingContent) = showPayAtEndFragment(booking.bookingId)

    fun showPayAtEndFragment(bookingId: Int) = showOnBackStack(PayAtEndFragment.newInstance(bookingId))

    fun showBookingCompleteRatingDialogs(bookingId: Int) =
        RateBookingDialogFragment().apply { arguments = bundleOf(BOOKING_ID to bookingId) }
            .show(fragmentManager, RateBookingDialogFragment.FRAGMENT_TAG)

    /** Over the map: the screens between them are hidden, and Back shows them again. */
    fun showTrackingFragment(bookingId: Int, fromBookingList: Boolean) {
        val fragment = TrackingFragment.newInstance(bookingId)
        val transaction = fragmentManager.beginTransaction()
        // Every visible fragment in the main container except the map is hidden in the same
        // transaction as the add, so popping the tracking entry undoes the hides too. Example:
        // map, home and details visible means home and details are hidden, leaving map and
        // tracking shown.
        fragmentManager.fragments.filter { it.id == R.id.fragment_container && it.tag != MapFragment.FRAGMENT_TAG && !it.isHidden }
            .forEach { transaction.hide(it) }
        transaction.add(R.id.fragment_container, fragment, fragment.fragmentTag)
            .addToBackStack(fragment.fragmentTag)
            .commitAllowingStateLoss()
    }

    fun showBookingCancellationFailure(booking: BookingContent?) {
        // Posts a message-dialog event with title, message and OK strings; the dialog subscribed
        // in setActivity is on the bus for it.
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.tracking_cancel_failed_title, R.string.tracking_cancel_failed_message, R.string.ok)
    }

    fun showAddPayPalAccount() = showOnBackStack(AddPayPalAccountFragment())

    fun tryCloseTravelProgramChange() = BookingDialogs.closeTravelProgram()

    /**
     * Shown through the same bus event, with its own title, message and button strings.
     */
    fun showTravelProgramHasExpiredDialog() = EVENT_UI_SHOW_MESSAGE_DIALOG(
        R.string.travel_program_expired_title, R.string.travel_program_expired_message, R.string.travel_program_expired_ok)

    fun showPayAtEndPaymentWillExpire() = EVENT_UI_SHOW_MESSAGE_DIALOG(
        R.string.pay_at_end_will_expire_title, R.string.pay_at_end_will_expire_message, R.string.pay_at_end_will_expire_ok)
}
