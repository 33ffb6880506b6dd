/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose service can't be
 * had here. The device token is one it makes itself: a random id, made once and then kept for the process.
 * Topic subscriptions succeed at once and are kept in [topics]; no messages arrive.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val deviceToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(deviceToken)

    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String): Task<Void?> = Tasks.forResult<Void?>(null).also { topics += topic }

    fun unsubscribeFromTopic(topic: String): Task<Void?> = Tasks.forResult<Void?>(null).also { topics -= topic }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
