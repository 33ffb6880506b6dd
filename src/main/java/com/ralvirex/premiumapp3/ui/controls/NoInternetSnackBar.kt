/*
 * Wraps a Material Snackbar that carries the fixed no-internet string. It is built only through
 * make, and show, dismiss and the shown-or-queued check pass straight through to it.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.ralvirex.premiumapp3.R

class NoInternetSnackBar private constructor(private val snackbar: Snackbar) {

    companion object {
        fun make(view: View, duration: Int): NoInternetSnackBar =
            NoInternetSnackBar(Snackbar.make(view, R.string.no_internet_message, duration))
    }

    val isShownOrQueued: Boolean
        get() = snackbar.isShownOrQueued

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()
}
