/*
 * Application subclass that runs first in the process: it stores itself as a global context,
 * starts Koin with the app's controllers and one view model, and sets up PayPal's device-data SDK.
 * The context must be stored before anything calls AppGlobals or getContext, which is why it is
 * the first thing done after super.onCreate().
 */
package com.ralvirex.premiumapp3

import android.app.Application
import android.content.Context
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PayAtEndController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.HailToAppController
import com.ralvirex.premiumapp3.services.FlightsController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.TravelProgramController
import com.ralvirex.premiumapp3.services.ZoneDetectController
import com.ralvirex.premiumapp3.services.wallets.ExpiredCardController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.dialogs.CallBookingDialogViewModel
import lib.android.paypal.com.magnessdk.MagnesSDK
import lib.android.paypal.com.magnessdk.MagnesSettings
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

class ApplicationInstance : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        startKoin {
            androidContext(this@ApplicationInstance)
            modules(appModule)
        }
        // PayPal's remote settings and beacon can't be had here; the device data that PayPal matches to its id is still collected.
        MagnesSDK.getInstance().setUp(MagnesSettings.Builder(this).disableRemoteConfig(true).disableBeacon(true).build())
    }

    /**
     * single gives one shared instance for the whole app, built on first request; each scoped
     * controller lives as long as an opened Koin scope with that Bootstrap name, so closing and
     * reopening the scope gives a fresh controller.
     */
    private val appModule = module {
        single { PresentationController() }
        single { BookingListController() }
        single { PermissionsController() }
        single { SettingsController() }
        single { WalletController() }
        single { ZoneDetectController() }
        scope(named(Bootstrap.ADDRESS_SCOPE)) { scoped { AddressController() } }
        scope(named(Bootstrap.TRAVEL_PROGRAM_BOOKING_SCOPE)) { scoped { TravelProgramController() } }
        scope(named(Bootstrap.EXPIRED_CARD_SCOPE)) { scoped { ExpiredCardController() } }
        scope(named(Bootstrap.PAY_AT_END_SCOPE)) { scoped { PayAtEndController() } }
        // When a HAIL_TO_APP scope first builds its controller, the controller is passed to
        // registerCallback and flagged as registered before any caller receives it.
        scope(named(Bootstrap.HAIL_TO_APP_SCOPE)) { scoped { HailToAppController().also { registerCallback(it); it.isCallbackRegistered = true } } }
        scope(named(Bootstrap.FLIGHT_SCOPE)) { scoped { FlightsController() } }
        // viewModel gives each ViewModelStoreOwner its own CallBookingDialogViewModel.
        viewModel { CallBookingDialogViewModel() }
    }

    companion object {
        lateinit var context: Context

        /**
         * The lateinit property already produces a JVM getter named getContext, so this function
         * is renamed for Java to avoid a signature clash; Kotlin callers still call getContext().
         */
        @JvmName("appContext")
        fun getContext(): Context = context
    }
}
