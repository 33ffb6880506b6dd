package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

/**
 * A controller that lives in a Bootstrap scope. Subclasses with @Subscribe handlers are on the bus
 * from creation until their scope closes.
 */
abstract class BaseController : KoinComponent, OnScopeCallback {
    abstract val flowName: () -> AnalyticsController.FLOW

    override var isCallbackRegistered = false

    protected val presentationController: PresentationController by inject()
    protected val settingsController: SettingsController by inject()

    init {
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            Bus.registerSubscriber(this)
        }
    }

    override fun onScopeClose(scope: Scope) {
        Bus.unregisterSubscriber(this)
    }
}
