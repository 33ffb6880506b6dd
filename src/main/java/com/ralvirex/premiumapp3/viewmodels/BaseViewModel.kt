/*
 * Base for screen view models. Each gets the presentation and settings controllers from Koin, plus
 * LiveData for hiding the keyboard and for the top inset. Its post helper moves LiveData writes
 * onto the main thread. The screen registers the model as its lifecycle observer, so bus
 * membership follows that lifecycle and inset events refresh the padding.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PREFERENCES_DOWNLOADED
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

private val mainHandler = Handler(Looper.getMainLooper())

/** Sets the value on the main thread, whichever thread calls. */
fun <T> MutableLiveData<T>.post(value: T?) {
    // On the main thread the value is set at once, so observers see it before the call returns.
    // Any other thread queues it instead, because setting value off the main thread throws.
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value
    else mainHandler.post { this.value = value }
}

/**
 * The view model of a screen, observing its screen's lifecycle (lifecycle.addObserver): it is on the bus
 * from the screen's onCreate to its onDestroy.
 */
abstract class BaseViewModel(val saveStateHandle: SavedStateHandle) : ViewModel(), DefaultLifecycleObserver, KoinComponent {

    val presentationController by inject<PresentationController>()
    val settingsController by inject<SettingsController>()

    open var className: String = javaClass.simpleName

    val hideKeyboardLiveData = MutableLiveData<Unit>()
    val topPaddingLiveData = MutableLiveData<Int>()

    fun <T> post(liveData: MutableLiveData<T>, value: T?) = liveData.post(value)

    fun post(liveData: MutableLiveData<Unit>) = liveData.post(Unit)

    override fun onCreate(owner: LifecycleOwner) {
        post(topPaddingLiveData, presentationController.topInset)
        // registerSubscriber skips a model that is already registered, so a second onCreate does
        // not fail on the bus.
        Bus.registerSubscriber(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Bus.unregisterSubscriber(this)
    }

    @Subscribe
    open fun handleEventInset(event: EVENT_INSETS) {
        post(topPaddingLiveData, presentationController.topInset)
    }

    @Subscribe
    fun handle(event: EVENT_PREFERENCES_DOWNLOADED) = Unit
}
