package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Asks the user to accept the current terms; it stays until the server has saved the acceptance.
 */
class TermsUpdateDialogFragment : DialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "TermsUpdateDialogFragment"

        /** Accept: the server saves the terms version now in force (DialogClickDispatcher's case 1). */
        @JvmStatic
        fun handleViewClick(fragment: TermsUpdateDialogFragment, view: View) {
            ProfileController.updateTermsAndConditions(ProfileController.currentSystemTermsVersion)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.terms_update_title)
            .setMessage(R.string.terms_update_message)
            .setPositiveButton(R.string.terms_update_accept, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        Bus.registerSubscriber(this)
        // Set here rather than through the builder, so the click does not close the dialog.
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(DialogClickDispatcher(this, 1))
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_SAVE_PROFILE_RESPONSE) {
        dismissAllowingStateLoss()
        ServiceController.sendUIStateRequest()
    }
}
