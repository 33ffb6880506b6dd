/*
 * Stand-in for Facebook Login (com.facebook.android:facebook-login): Facebook's account service can't be had here
 * and no key is made for it, so every log-in ends as if the user had cancelled it.
 */
package com.facebook.login

import android.app.Activity

object LoginManager {
    fun logIn(activity: Activity, onCancelled: () -> Unit) = activity.runOnUiThread(onCancelled)
}
