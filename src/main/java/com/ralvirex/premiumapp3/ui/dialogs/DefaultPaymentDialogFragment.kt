/*
 * An alert whose three outcomes are callbacks the caller assigns before showing it; each defaults
 * to doing nothing. Yes passes the fragment's tag to onYes, no calls onNo, and a cancel (back
 * press or touch outside) calls onBack.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralvirex.premiumapp3.DialogScreenReporter
import com.ralvirex.premiumapp3.R

/** Asks whether the payment method just chosen or added becomes the default: yes, no, or back out. */
class DefaultPaymentDialogFragment : DialogFragment(), DialogScreenReporter {

    companion object {
        const val FRAGMENT_TAG = "DefaultPaymentDialogFragment"
    }

    /**
     * The screen is reported under the fragment's tag.
     */
    override val screenName = FRAGMENT_TAG

    /**
     * These are plain fields that are not saved, so a recreated fragment has only the empty
     * defaults.
     */
    var onYes: (String) -> Unit = {}
    var onNo: () -> Unit = {}
    var onBack: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.default_payment_title)
        .setMessage(R.string.default_payment_message)
        .setPositiveButton(R.string.default_payment_yes) { _, _ -> onYes(FRAGMENT_TAG) }
        .setNegativeButton(R.string.default_payment_no) { _, _ -> onNo() }
        .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onBack()
    }
}
