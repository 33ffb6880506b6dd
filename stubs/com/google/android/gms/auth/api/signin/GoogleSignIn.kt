/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): Google's account service can't be had
 * here and no key is made for it, so every sign-in ends as if the user had cancelled it.
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity

object GoogleSignIn {
    fun signIn(activity: Activity, onCancelled: () -> Unit) = activity.runOnUiThread(onCancelled)
}
