package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.EventBusIndex
import org.greenrobot.eventbus.EventBus

/** The app's event bus: MAIN subscribers run on the main looper. */
object Bus {
    private val eventBus: EventBus = EventBus.builder().addIndex(EventBusIndex()).build()

    fun postEvent(event: Any) = eventBus.post(event)

    fun registerSubscriber(subscriber: Any) {
        if (!eventBus.isRegistered(subscriber)) eventBus.register(subscriber)
    }

    fun unregisterSubscriber(subscriber: Any) = eventBus.unregister(subscriber)
}
