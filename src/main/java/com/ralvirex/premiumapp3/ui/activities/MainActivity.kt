/*
 * Hosts the app's main screen. It shows a splash and load-up overlay while the service layer
 * starts, then routes each UI state from the event bus to a matching screen through the
 * presentation controller. State arrives as EVENT_UI_STATE_RESPONSE after sendUIStateRequest calls
 * from onStart, onNewIntent and the booking-status handlers; READY goes to stateReady and every
 * other state goes to stateNotReady. A notification intent is held until a server booking-status
 * check ends, and its booking then decides what opens. The overlay is revealed away only once
 * preferences, both ready fragments and READY are in place, and the navigation buttons, drawer
 * lock, back handling and status bar are recomputed from the last action-bar title event.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.LoadUpScreenBinding
import com.ralvirex.premiumapp3.databinding.MainActivityBinding
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHECK
import com.ralvirex.premiumapp3.events.EVENT_FRAGMENT_READY
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.AppUpdateController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoadingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.NetworkChangeController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.ui.controls.NavigationButton
import com.ralvirex.premiumapp3.ui.controls.NoInternetSnackBar
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity(), KoinComponent {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate only when the activity
     * is recreated while the service controller still exists.
     */
    companion object {
        private const val SHOW_NAVIGATION_FAB_START = "SHOW_NAVIGATION_FAB_START"
        private const val SHOW_NAVIGATION_FAB_END = "SHOW_NAVIGATION_FAB_END"
        private const val ACTION_BAR_TITLE = "ACTION_BAR_TITLE"
        private const val NOTIFICATION_BOOKING_ID = "NOTIFICATION_BOOKING_ID"
        private const val NOTIFICATION_SHOW_RATING = "NOTIFICATION_SHOW_RATING"
        private const val NOTIFICATION_LOADING = "NOTIFICATION_LOADING"
        private const val STATE = "STATE"
    }

    /**
     * Internal so other code in the module can reach the same injected instance that this activity
     * hands itself to in onCreate.
     */
    internal val presentationController by inject<PresentationController>()
    private val bookingListController by inject<BookingListController>()
    private val permissionsController by inject<PermissionsController>()
    private val settingsController by inject<SettingsController>()

    private var _binding: MainActivityBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreate inflates it or after onDestroy
     * clears it, so delayed callbacks test _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Overlay inflated on top of the main layout; it is cleared in onDestroy, and the timer and
     * animator callbacks check for null to stop working after that.
     */
    internal var _loadUpScreen: LoadUpScreenBinding? = null
    internal val loadUpScreen get() = _loadUpScreen!!

    /**
     * Created in onCreate and used by the connectivity handler, which assumes it is set while the
     * activity is registered on the bus.
     */
    private var noInternetSnackBar: NoInternetSnackBar? = null

    // Notification variables
    private var notificationIntent: Intent? = null
    /**
     * Booking id taken from a notification, kept across the server status check so stateReady can
     * look the booking up afterwards, then reset to null.
     */
    private var notificationBookingId: Int? = null
    /**
     * True when the notification intent's action was "event_rate_booking"; it is passed along when
     * the notification booking is opened.
     */
    private var notificationShowRating: Boolean = false
    /**
     * True while a booking-status check for a notification is outstanding; hasNotificationDetails
     * returns false while it is set, which holds off stateReady.
     */
    private var notificationLoading: Boolean = false

    // UI variables
    private var isShowNavFabStart = true
    /**
     * Visibility wishes from the last EVENT_SHOW_NAVIGATION_FAB; they only take effect when the
     * current state shows buttons and, for the start button, the title allows it.
     */
    private var isShowNavFabEnd = false
    /**
     * Set by EVENT_FRAGMENT_READY and cleared on each entry into READY, so the reveal waits for
     * the newly shown fragment.
     */
    private var fragmentLoaded = false
    /**
     * Set by EVENT_MAP_READY; one of the gates showMap needs before it schedules the reveal.
     */
    private var mapFragmentLoaded = false
    /**
     * Set by removeSplashScreen once preferences are loaded; another showMap gate.
     */
    private var splashLoaded = false
    /**
     * Last UI state this activity acted on; comparing it with the incoming ServiceController.state
     * tells a real transition from a repeated response.
     */
    private var state: ServiceController.UIState = ServiceController.UIState.STARTING
    /**
     * Last title event received; its isBurger, isClose, isBack, isHide, isNone and elevated flags
     * drive the start button icon, the drawer lock and back handling.
     */
    private var actionBarTitle: EVENT_SET_ACTION_BAR_TITLE? = null
    /**
     * Pending reveal task; while it is non-null, showMap reports success without scheduling a
     * second reveal.
     */
    private var revealTimer: TimerTask? = null

    /**
     * This callback is used to handle back button presses and gestures and passes them
     * to the presentation controller.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        // Starts disabled and is switched by setBackState; while disabled, the dispatcher leaves
        // the press to the default activity behaviour.
        override fun handleOnBackPressed() {
            // Check for busy
            if (LoadingController.isLoading()) return

            // Let the presentation controller handle it
            presentationController.onBackPressed()
        }
    }

    /**
     * On API 30 and up this reads the system-bar bottom inset ignoring visibility, so the value
     * holds while the bars are hidden; older systems give 0 and the load-up container gets no
     * bottom padding.
     */
    private val bottomInsets: Int
        get() {
            val bottomInset: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bottomInset = binding.root.rootWindowInsets
                    ?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())?.bottom ?: 0
            } else {
                bottomInset = 0
            }
            return bottomInset
        }

    /**
     * Same idea for the top inset, with a middle path for API 23 to 29 that uses the stable top
     * inset; below that the toast and buttons are not shifted down.
     */
    private val topInsets: Int
        get() {
            val topInset: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                topInset = binding.root.rootWindowInsets
                    ?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())?.top ?: 0
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                topInset = binding.root.rootWindowInsets?.stableInsetTop ?: 0
            } else {
                topInset = 0
            }
            return topInset
        }

    /**
     * Consumes the pending intent (it is nulled at once, so each intent is read once) and starts a
     * server check when it carries a booking id. The result is false while a check is outstanding,
     * so stateReady waits. For example, an intent with booking_id 42 and action
     * "event_rate_booking" stores 42, sets rating and loading, and returns false. The status
     * response or error then clears loading and re-requests the UI state, and the next call, with
     * no intent, returns true.
     */
    private fun hasNotificationDetails(): Boolean {
        // Check for notification
        val intent = notificationIntent
        notificationIntent = null
        // The API 33 typed overload is used where available; older systems use the untyped call
        // with a cast, which gives null when the extra is absent.
        val bookingId = when {
            intent == null -> null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                intent.getSerializableExtra("booking_id", Int::class.javaObjectType)
            else -> intent.getSerializableExtra("booking_id") as Int?
        }
        // Both values are checked, so an intent without the extra leaves earlier notification
        // fields untouched.
        if (intent != null && bookingId != null) {
            notificationBookingId = bookingId
            notificationLoading = true
            notificationShowRating = "event_rate_booking" == intent.action
            // Clean intent without notification values
            intent.removeExtra("booking_id")
            intent.removeExtra("event_type")
            intent.removeExtra("event_rate_booking")
            // Check with server
            bookingListController.sendCheckBookingStatus(bookingId)
        }
        // This can also be false with no new intent when loading was restored as true from the
        // saved bundle.
        return !notificationLoading
    }

    /**
     * Picks one screen in strict priority: a notification booking needing payment, then any
     * booking needing payment, then the notification booking if there is no ASAP booking or it is
     * the same one, then the ASAP booking, then a sole current booking, then the current-bookings
     * list. For example, with ASAP booking 7, notification booking 9 not awaiting payment and
     * nothing to pay, booking 7 is shown and 9 is not opened here. With no bookings at all nothing
     * opens.
     */
    private fun openBookingFragment(
        asapUpcomingBooking: BookingContent?,
        currentBookings: List<BookingContent>,
        notificationBooking: BookingContent?,
        paymentRequired: BookingContent?,
        showRating: Boolean
    ) {
        val asapUpcomingBookingId = asapUpcomingBooking?.bookingId
        val notificationBookingId = notificationBooking?.bookingId
        // Check for payment required for notification booking
        if (notificationBooking != null &&
            notificationBooking.status == BookingStatus.PaymentRequired
        ) {
            // Show payment required
            presentationController.openNotificationPaymentRequired(notificationBooking)
        } else if (paymentRequired != null) {
            // Open booking with payment
            presentationController.openNotificationPaymentRequired(paymentRequired)
        } else if (notificationBooking != null &&
            (asapUpcomingBooking == null ||
                asapUpcomingBookingId == notificationBookingId)
        ) {
            // Open notification booking
            presentationController.openNotificationBooking(notificationBooking, showRating)
        } else if (asapUpcomingBooking != null) {
            // Open asap booking
            presentationController.showBookingScreen(asapUpcomingBooking)
        } else if (currentBookings.count() == 1) {
            // Open single current booking
            presentationController.showBookingScreen(currentBookings[0])
        } else if (currentBookings.isNotEmpty()) {
            // Open list of current bookings
            presentationController.showBookingListFragment()
        }
    }

    /**
     * Polls once a second until preferences are loaded and the state is not BAD_NETWORK, then
     * shows the tagline and content and marks splashLoaded. It keeps polling while showMap returns
     * false, so a later poll can still start the reveal once the other gates open. The loop ends
     * when the overlay binding is cleared in onDestroy.
     */
    private fun removeSplashScreen() {
        Timer.schedule(TimeUnit.SECONDS.toMillis(1)) {
            // Check for stop
            if (_loadUpScreen == null) return@schedule

            // Same wait condition as the system splash keep-on-screen check in onCreate, so the
            // overlay content only appears after the system splash can leave.
            if (!settingsController.appPreferencesLoaded ||
                state == ServiceController.UIState.BAD_NETWORK
            ) {
                // Still waiting
                removeSplashScreen()
            } else {
                // Got settings remove splash screen
                _loadUpScreen?.slogan?.text = settingsController.appTagLine
                _loadUpScreen?.content?.visibility = View.VISIBLE
                splashLoaded = true
                // A true result means the reveal is scheduled or already pending, which ends the
                // polling.
                if (!showMap()) {
                    removeSplashScreen()
                }
            }
        }
    }

    /**
     * Recomputes the status bar, back handling, both navigation buttons and the drawer lock from
     * the live service state, not the saved state field, plus the last title event. It runs after
     * title, button, back-stack and state changes, so all of these stay in step.
     */
    private fun setActionBarState() {
        val state = ServiceController.state
        // Set status bar
        setStatusBarUI()
        // Set back pressed state
        setBackState()
        // Set fabs state
        val actionBarTitle = actionBarTitle
        // Without a title event, or in a state that hides the buttons, the start button is hidden
        // and the drawer is locked closed in the else branch below.
        if (state.showFab() && actionBarTitle != null) {
            binding.navigationFabStart.setImageState(
                when {
                    // Icon priority is burger, then close, then back arrow when neither flag is
                    // set.
                    actionBarTitle.isBurger -> NavigationButton.STATE_HAMBURGER
                    actionBarTitle.isClose -> NavigationButton.STATE_CLOSE
                    else -> NavigationButton.STATE_BACK_ARROW
                }, true
            )
            // Set drawer lock mode
            if (actionBarTitle.isBurger) {
                // Only burger titles allow the drawer to be swiped open; every other title keeps
                // it locked closed.
                presentationController.drawerUnlockOpen()
            } else {
                presentationController.drawerLockClosed()
            }
            // isNone and isHide hide the start button even when EVENT_SHOW_NAVIGATION_FAB asked
            // for it; otherwise the requested visibility applies.
            if (actionBarTitle.isNone || actionBarTitle.isHide) {
                binding.navigationFabStart.hide()
            } else {
                if (actionBarTitle.elevated) {
                    binding.navigationFabStart.elevate()
                } else {
                    binding.navigationFabStart.flat()
                }
                if (isShowNavFabStart) {
                    binding.navigationFabStart.show()
                } else {
                    binding.navigationFabStart.hide()
                }
            }
        } else {
            binding.navigationFabStart.hide()
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        // The end button has no title condition, only the state and the last requested visibility.
        if (state.showFab() && isShowNavFabEnd) {
            binding.navigationFabEnd.show()
        } else {
            binding.navigationFabEnd.hide()
        }
    }

    /**
     * Enables system back handling only for back, close and hide titles in a state that shows
     * buttons. Burger titles leave it disabled, so back then falls through to the default
     * behaviour. It also runs on progress view show and dismiss.
     */
    private fun setBackState() {
        // Set back pressed state
        onBackPressedCallback.isEnabled = (
            ServiceController.state.showFab() && actionBarTitle != null &&
                (
                    actionBarTitle!!.isBack ||
                        actionBarTitle!!.isClose ||
                        actionBarTitle!!.isHide
                    )
            )
    }

    /**
     * From API 23, switching off light status bar appearance gives light icons for dark content
     * behind them.
     */
    private fun setStatusBarDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val wic = WindowInsetsControllerCompat(window, window.decorView)
            wic.isAppearanceLightStatusBars = false
        } else {
            // Status bar has no contrast queries, force black status bar
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
        }
    }

    /**
     * From API 23, the light appearance gives dark icons over light content.
     */
    private fun setStatusBarLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val wic = WindowInsetsControllerCompat(window, window.decorView)
            wic.isAppearanceLightStatusBars = true
        } else {
            // Status bar has no contrast queries, force black status bar
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
        }
    }

    /**
     * Acts only once the load-up overlay exists and is no longer visible, so the overlay keeps the
     * status bar untouched. Dark styling is used in night mode, in the UPDATE_GOOGLE state, or
     * when the drawer is open in READY; every other case uses light styling.
     */
    internal fun setStatusBarUI() {
        if (_loadUpScreen != null && loadUpScreen.root.visibility != View.VISIBLE) {
            val state = ServiceController.state
            if (settingsController.isNightMode ||
                state == ServiceController.UIState.UPDATE_GOOGLE ||
                (
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START) &&
                        state == ServiceController.UIState.READY
                    )
            ) {
                // Status bar over site or drawer menu, use dark flag
                setStatusBarDark()
            } else {
                // Status bar over white, use light
                setStatusBarLight()
            }
        }
    }

    /**
     * Show the splash screen reveal map animation
     * @return true if the map reveal is scheduled
     */
    private fun showMap(): Boolean {
        // Every gate must hold: live READY state, map and other fragment ready, splash content
        // loaded, and both bindings alive. It returns false when the map is already shown or the
        // overlay is already hidden, which keeps removeSplashScreen polling.
        if (ServiceController.state == ServiceController.UIState.READY &&
            mapFragmentLoaded && fragmentLoaded && splashLoaded && _binding != null &&
            _loadUpScreen != null
        ) {
            // Check for map already shown
            if (presentationController.mapShown) return false
            // Check if loading screen in on top
            if (loadUpScreen.root.visibility != View.VISIBLE) return false
            // A reveal is already pending, so this counts as scheduled and no second timer is
            // created.
            if (revealTimer != null) return true
            // Waits two seconds, then runs a 500 ms animation from 0 to 1 whose value is passed to
            // the overlay root each frame.
            revealTimer = Timer.schedule(2000L) {
                // Show the reveal animation
                revealTimer = null
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                animator.addUpdateListener {
                    // The activity may be destroyed during the two-second wait or the animation,
                    // so each frame checks the overlay first.
                    if (_loadUpScreen == null) return@addUpdateListener
                    val value = animator.animatedValue as Float
                    loadUpScreen.root.setRevealValue(value)
                }
                val listener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Ignore
                    }

                    // Hides the overlay, recomputes the status bar now that setStatusBarUI's
                    // visibility gate passes, and marks the map as shown for the presentation
                    // controller.
                    override fun onAnimationEnd(animation: Animator) {
                        if (_loadUpScreen != null) {
                            loadUpScreen.root.visibility = View.GONE
                            // Set status bar
                            setStatusBarUI()
                            // Inform app that the map is shown
                            presentationController.mapShown = true
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Ignore
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // Ignore
                    }
                }
                animator.addListener(listener)
                animator.duration = 500L
                animator.start()
            }
            return true
        }
        return false
    }

    /**
     * On a real state change it records the state, pops all fragments, hides the overlay for any
     * state but STARTING, and opens the screen for that state; other states open nothing. The
     * action bar refresh and the stop of location updates run on every call, even repeated ones.
     */
    private fun stateNotReady(newState: ServiceController.UIState) {
        if (state != newState) {
            state = newState
            presentationController.popAllFragments()
            if (state != ServiceController.UIState.STARTING) {
                // Uses the throwing accessor, so this path expects the overlay binding to still
                // exist.
                loadUpScreen.root.visibility = View.GONE
                // Set status bar
                setStatusBarUI()
            }
            when (newState) {
                ServiceController.UIState.UPDATE_GOOGLE ->
                    presentationController.showGoogleDialog()
                ServiceController.UIState.APP_NOT_ENABLED ->
                    presentationController.showAppNotEnabledFragment()
                ServiceController.UIState.UPDATE_REQUIRED ->
                    presentationController.showVersionUpdateFragment()
                ServiceController.UIState.REGISTRATION_OR_LOGIN ->
                    presentationController.showPreviousLoginOrLogin()
                ServiceController.UIState.TERMS_UPDATE ->
                    presentationController.showTermsUpdateDialogFragment()
                ServiceController.UIState.BAD_NETWORK ->
                    presentationController.showBadNetworkFragment()
                else -> {
                    // Ignore
                }
            }
        }
        // Set action bar state
        setActionBarState()
        // Cancel location updates
        LocationController.stopLocationUpdates()
    }

    /**
     * Does nothing until hasNotificationDetails returns true, so a pending booking-status check
     * delays the move into READY. Booking data is read before the state check so both branches see
     * the same snapshot.
     */
    private fun stateReady(newState: ServiceController.UIState) {
        if (hasNotificationDetails()) {
            // Get bookings and payment required notification
            val notificationBooking = notificationBookingId?.let {
                bookingListController.getBooking(it)
            }
            val asapUpcomingBooking = bookingListController.asapUpcomingBooking
            val currentBookings = bookingListController.currentNonHailToAppBookings
            val paymentRequired = bookingListController.paymentRequiredBooking
            val placingBooking = PlaceBookingController.isPlacingBooking()
            // First entry into READY: timers and events start, the map is shown with flags reset
            // so the reveal waits for new fragments, the home location screen opens, and a booking
            // screen may be layered on top.
            if (state != newState) {
                state = newState
                VehicleController.startTimer()
                EventController.onReadyToDisplayEvents()
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                // Reset so showMap waits for EVENT_FRAGMENT_READY from the fragments opened below.
                fragmentLoaded = false
                presentationController.mapShown = false
                presentationController.showFooter = false
                EVENT_SHOW_MAP(true, true)
                presentationController.showCurrentLocationFragment()
                openBookingFragment(
                    asapUpcomingBooking,
                    currentBookings,
                    notificationBooking,
                    paymentRequired,
                    notificationShowRating
                )
                LocationController.startLocationUpdates()
                // Attempts the reveal now; if gates are still closed, the ready-event handlers or
                // removeSplashScreen retry later.
                showMap()
            } else if (!placingBooking && notificationBooking != null && paymentRequired == null) {
                // Notification while already ready
                BookingController.clear()
                PlaceBookingController.clear()
                PaymentController.clear()
                presentationController.popToHomeFragment()
                presentationController.openNotificationBooking(notificationBooking, notificationShowRating)
            }
            // Notification values are used once; they are cleared whether or not a screen opened.
            notificationBookingId = null
            notificationShowRating = false
            // Set action bar state
            setActionBarState()
        }
    }

    //*** Activity Events ***//

    @Suppress("DEPRECATION")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("super.onActivityResult(requestCode, resultCode, data)", "androidx.appcompat.app.AppCompatActivity")
    )
    /**
     * Forwards the request code, and the result code for app updates, to the controllers that
     * started those activities.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CrashlyticsController.log("onActivityResult: MainActivity")
        super.onActivityResult(requestCode, resultCode, data)
        presentationController.onActivityResult(requestCode)
        AppUpdateController.onActivityResult(requestCode, resultCode)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Mark the map as not shown
        presentationController.mapShown = false
    }

    /**
     * Decides between a fresh start and a restore, then builds the splash, layout, overlay,
     * listeners and back handling in the order they need.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.log("onCreate: MainActivity")
        // Check if the service controller was created
        val shouldCreate = !ServiceController.isCreated()
        // Fresh start path; clearing the bundle means super.onCreate receives an empty bundle and
        // the restore branch below is skipped.
        if (savedInstanceState == null || shouldCreate) {
            savedInstanceState?.clear()
            // ImageController is on the bus first, so the fresh start's EVENT_INITIALISE loads the kept profile picture.
            ImageController.createStartupLogoBitmap()
            ServiceController.create()
            settingsController.sendGetAppPreferences()
        }
        // Start splashcreen
        val splashScreen = installSplashScreen()
        // installSplashScreen must run before super.onCreate; the system splash stays until
        // preferences load or the state is BAD_NETWORK.
        splashScreen.setKeepOnScreenCondition { !settingsController.appPreferencesLoaded && state!=ServiceController.UIState.BAD_NETWORK }
        removeSplashScreen()
        // Continue start up
        super.onCreate(savedInstanceState)
        // Update for the current UI mode
        settingsController.onUiModeChanged()
        // Enable vector drawables on older systems
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Load the binding to the main view
        presentationController.setActivity(this)
        permissionsController.setActivity(this)
        _binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val container = findViewById<ViewGroup>(android.R.id.content)
        // Inflated into the content frame after setContentView, so it sits on top of the main
        // layout until the reveal hides it.
        _loadUpScreen = LoadUpScreenBinding.inflate(LayoutInflater.from(this), container, true)
        loadUpScreen.icon.setImageBitmap(ImageController.roundLogoBitmap)
        // Initiate main screen controls
        noInternetSnackBar = NoInternetSnackBar.make(binding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE)
        // Check if activity or app has just been started.
        if (savedInstanceState != null && !shouldCreate) {
            // Activity has been recreated load saved variables
            isShowNavFabStart = savedInstanceState.getBoolean(SHOW_NAVIGATION_FAB_START)
            // Restore path: values saved in onSaveInstanceState come back here, with typed getters
            // used on API 33 and up.
            isShowNavFabEnd = savedInstanceState.getBoolean(SHOW_NAVIGATION_FAB_END)
            val sdkInt = Build.VERSION.SDK_INT
            actionBarTitle = if (sdkInt >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(ACTION_BAR_TITLE, EVENT_SET_ACTION_BAR_TITLE::class.java)
            else
                savedInstanceState.getSerializable(ACTION_BAR_TITLE) as EVENT_SET_ACTION_BAR_TITLE?
            notificationBookingId = if (sdkInt >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(NOTIFICATION_BOOKING_ID, Int::class.javaObjectType)
            else
                savedInstanceState.getSerializable(NOTIFICATION_BOOKING_ID) as Int?
            notificationShowRating = savedInstanceState.getBoolean(NOTIFICATION_SHOW_RATING)
            notificationLoading = savedInstanceState.getBoolean(NOTIFICATION_LOADING)
            val savedState = if (sdkInt >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(STATE, ServiceController.UIState::class.java)
            else
                savedInstanceState.getSerializable(STATE) as ServiceController.UIState?
            state = savedState?: ServiceController.UIState.STARTING
        } else {
            // First app load
            presentationController.removeAllFragments()
            // Only a fresh start reads the launch intent; onNewIntent supplies later intents.
            notificationIntent = intent
        }
        presentationController.showMap()
        presentationController.createLoadingScreen()
        binding.navigationFabStart.hide()
        binding.navigationFabEnd.hide()
        binding.navigationFabEnd.setImageState(NavigationButton.STATE_CLOSE, true)
        // A transparent scrim means the open drawer does not dim the content behind it.
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        // A burger title opens the drawer; otherwise the button acts as back, but only when
        // setBackState has enabled back handling.
        binding.navigationFabStart.setOnClickListener {
            // Start fab has been pressed
            if (actionBarTitle?.isBurger == true) {
                // Open the drawer menu
                presentationController.drawerOpen()
            } else
            // Handle the back button
            if (onBackPressedCallback.isEnabled) {
                presentationController.onBackPressed()
            }
        }
        binding.navigationFabEnd.setOnClickListener {
            presentationController.onClosePressed()
        }
        // Fragment navigation may change which title applies, so the buttons and back state are
        // refreshed.
        supportFragmentManager.addOnBackStackChangedListener {
            // Take action on back stack changing
            setActionBarState()
        }
        // Refreshes the status bar only when the drawer state actually changes, since an open
        // drawer in READY switches to dark styling.
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            private var oldState = DrawerLayout.STATE_IDLE

            override fun onDrawerStateChanged(newState: Int) {
                if (newState != oldState) {
                    setStatusBarUI()
                }
                oldState = newState
            }
        })
        // The insets passed in are not read; the listener reads root window insets through the
        // properties above, shifts the toast and both buttons below the status bar, pads the
        // overlay above the bottom bar, and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { v: View, insets: WindowInsetsCompat ->
            presentationController.topInset = topInsets
            binding.toast.setPadding(0, presentationController.topInset, 0, 0)
            binding.navigationFabStart.translationY = presentationController.topInset.toFloat()
            binding.navigationFabEnd.translationY = presentationController.topInset.toFloat()
            loadUpScreen.container.setPadding(0, 0, 0, bottomInsets)
            EVENT_INSETS()
            insets
        }
        // Add back pressed callback handler
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Controllers drop their activity references every time; booking, placement and payment data
     * are cleared only when the activity is finishing, not on recreation.
     */
    override fun onDestroy() {
        CrashlyticsController.log("onDestroy: MainActivity")
        // Clear permission controller
        permissionsController.onDestroy()
        // Clear presentation controller
        presentationController.onDestroy()
        if (isFinishing) {
            // Clear booking controllers and data
            PlaceBookingController.clear()
            PaymentController.clear()
            BookingController.clear()
        }
        // Clear views
        super.onDestroy()
        // Clearing these is what the timer and animator guards detect, ending their loops.
        noInternetSnackBar = null
        _binding = null
        _loadUpScreen = null
        presentationController.mapShown = false
    }

    /**
     * The intent is processed by hasNotificationDetails when the requested state response reaches
     * stateReady.
     */
    override fun onNewIntent(intent: Intent) {
        CrashlyticsController.log("onNewIntent: MainActivity")
        super.onNewIntent(intent)
        notificationIntent = intent
        // Poll the state for new notification
        ServiceController.sendUIStateRequest()
    }

    override fun onPause() {
        CrashlyticsController.log("onPause: MainActivity")
        super.onPause()
    }

    /**
     * Callback for the result from requesting permissions. This method is invoked
     * for every call on [ActivityCompat.requestPermissions].
     * @param requestCode The request code passed in [ActivityCompat.requestPermissions]
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     * which is either [PackageManager.PERMISSION_GRANTED]
     * or [PackageManager.PERMISSION_DENIED]. Never null.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Pass result to the permission controller
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the codes to the controller that made the request.
        permissionsController.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        CrashlyticsController.log("onResume: MainActivity")
        super.onResume()
        // Check for an app update
        AppUpdateController.checkForUpdate()
    }

    /**
     * Saves the button wishes, title, pending notification values and last state for the restore
     * branch in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save UI states
        outState.putBoolean(SHOW_NAVIGATION_FAB_START, isShowNavFabStart)
        outState.putBoolean(SHOW_NAVIGATION_FAB_END, isShowNavFabEnd)
        outState.putSerializable(ACTION_BAR_TITLE, actionBarTitle)
        // Save notification details
        outState.putSerializable(NOTIFICATION_BOOKING_ID, notificationBookingId)
        outState.putBoolean(NOTIFICATION_SHOW_RATING, notificationShowRating)
        outState.putBoolean(NOTIFICATION_LOADING, notificationLoading)
        // Save service controller state
        outState.putSerializable(STATE, state)
        // Save the activity state
        super.onSaveInstanceState(outState)
    }

    /**
     * Registers for events before any start-up calls, so the state response requested here is
     * received.
     */
    override fun onStart() {
        CrashlyticsController.log("onStart: MainActivity")
        super.onStart()
        // Register event bus
        Bus.registerSubscriber(this)
        // Set the drawer view
        presentationController.setDrawer(binding.drawerLayout)
        // Cancel all pending notifications
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Start service controller
        ServiceController.startRunning()
        NetworkChangeController.start()
        // Start events
        EventController.startEventsCycle()
        // Request the current UI state
        ServiceController.sendUIStateRequest()
        // Resume location updates
        LocationController.resumeLocationUpdates()
    }

    /**
     * Reverses onStart, so events are handled only while the activity is started.
     */
    override fun onStop() {
        CrashlyticsController.log("onStop: MainActivity")
        ServiceController.stopRunning()
        NetworkChangeController.stop()
        LocationController.pauseLocationUpdates()
        EventController.stopEventProcessing()
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    //**** Event Bus Events ****//

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_SHOW) {
        // Set the back pressed status.
        setBackState()
    }

    /**
     * Progress show and dismiss both recompute back handling.
     */
    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_DISMISS) {
        // Set the back pressed status.
        setBackState()
    }

    /**
     * Ignored unless the service controller is running, which onStart begins and onStop ends.
     */
    @Subscribe
    fun handle(event: EVENT_UI_STATE_RESPONSE) {
        // Check for service already started
        if (ServiceController.isRunning()) {
            val newState = ServiceController.state
            CrashlyticsController.log("State: $newState")
            if (newState === ServiceController.UIState.READY) {
                stateReady(newState)
            } else {
                stateNotReady(newState)
            }
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe // Map fragment ready
    fun handle(event: EVENT_MAP_READY) {
        mapFragmentLoaded = true
        showMap()
    }

    @Subscribe // Other splash screen ready fragment
    fun handle(event: EVENT_FRAGMENT_READY) {
        fragmentLoaded = true
        showMap()
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_NAVIGATION_FAB) {
        // Set the fab visibility state
        isShowNavFabStart = event.isShowStart
        isShowNavFabEnd = event.isShowEnd
        // Set the fab state
        setActionBarState()
    }

    /**
     * Does nothing while starting; otherwise the snackbar is shown when offline and dismissed when
     * online, with the shown-or-queued checks avoiding a repeat show or dismiss.
     */
    @Subscribe
    fun handle(event: EVENT_CONNECTIVITY_CHECK) {
        // If showing connectivity error check
        if (ServiceController.state.isStarting) {
            // Do nothing if starting
        } else if (!NetworkChangeController.isConnected) {
            if (!noInternetSnackBar!!.isShownOrQueued)
                noInternetSnackBar!!.show()
        } else {
            if (noInternetSnackBar!!.isShownOrQueued)
                noInternetSnackBar!!.dismiss()
        }
    }

    /**
     * Ends the notification wait and re-requests the state, so stateReady can now go on.
     */
    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {
        if (notificationLoading) {
            notificationLoading = false
            ServiceController.sendUIStateRequest()
        }
    }

    /**
     * An error also ends the wait, so a failed check does not block stateReady; the booking may
     * then not be found locally.
     */
    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) {
        if (notificationLoading) {
            notificationLoading = false
            ServiceController.sendUIStateRequest()
        }
    }

    /**
     * Toast handlers run on the main thread since they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_SHOW_TOAST) {
        binding.toast.show(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_HIDE_TOAST) {
        binding.toast.dismiss(event.isWithAnimation)
    }

    /**
     * Stores the latest title and reapplies buttons, drawer lock, back and status bar from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_SET_ACTION_BAR_TITLE) {
        actionBarTitle = event
        setActionBarState()
    }
}
