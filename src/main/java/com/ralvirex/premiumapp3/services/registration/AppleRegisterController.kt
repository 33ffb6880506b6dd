/*
 * Shows Apple's authorisation page in a dialog that back presses and outside taps cannot close.
 * onDialogClick dismisses it and posts an Apple RegisterProviderResult to OAuthController, whose
 * observer logs the sign-in as cancelled.
 */
package com.ralvirex.premiumapp3.services.registration

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.apple.signin.SignInWithApple
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ProfileController.LoginType

/** Sign in with Apple: Apple's authorisation page in a dialog; closing the dialog cancels the sign-in. */
object AppleRegisterController {

    fun signIn(activity: Activity) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.apple_sign_in_title)
            .setView(SignInWithApple.authorisationPage(activity))
            .setNegativeButton(R.string.apple_sign_in_close, null)
            .setCancelable(false)
            .show()
        // getButton returns the button only after show(). The listener set here replaces the
        // dialog's built-in handler, so dismissing is left to onDialogClick.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(RegistrationClickListener(this, dialog, 0))
    }

    @JvmStatic
    fun onDialogClick(controller: AppleRegisterController, dialog: Dialog, view: View) {
        dialog.dismiss()
        OAuthController.registerProviderResult.value = OAuthController.RegisterProviderResult(LoginType.Apple)
    }
}
