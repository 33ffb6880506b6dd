/*
 * Stand-in for Sign in with Apple's web authorisation page (appleid.apple.com), which the app shows in its own
 * dialog: Apple's service can't be had here and no key is made for it, so the page has nothing to sign in with
 * and the user can only close the dialog, which cancels the sign-in.
 */
package com.apple.signin

import android.content.Context
import android.view.View
import android.widget.TextView

object SignInWithApple {
    fun authorisationPage(context: Context): View = TextView(context).apply {
        text = "Apple's sign-in page can't be reached."
        setPadding(48, 24, 48, 24)
    }
}
