/*
 * A one-button alert whose title, message and button text are string resource ids kept in its
 * arguments. The show handler fills the arguments and shows the fragment through
 * presentationController's fragment manager; the hide handler dismisses it. onCreateDialog reads
 * the ids back with requireArguments, so it depends on a show event having filled them first.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.PresentationController
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A message with a title and one button. PresentationController keeps one instance on the bus
 * while the activity lives; it shows itself for each message unless one is already up.
 */
class CustomMessageDialogFragment : DialogFragment(), KoinComponent {

    /**
     * Has a single value, ONE_BUTTON.
     */
    enum class DialogStyle { ONE_BUTTON }

    companion object {
        const val FRAGMENT_TAG = "CustomMessageDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val BUTTON = "button"
    }

    private val presentationController by inject<PresentationController>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getInt(TITLE))
            .setMessage(arguments.getInt(MESSAGE))
            .setPositiveButton(arguments.getInt(BUTTON), null)
            .create()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_SHOW_MESSAGE_DIALOG) {
        // While the dialog is added, later show events are dropped, not queued.
        if (isAdded) return
        arguments = bundleOf(TITLE to event.title, MESSAGE to event.message, BUTTON to event.button)
        show(presentationController.fragmentManager, FRAGMENT_TAG)
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread.
     */
    @Subscribe
    fun handle(event: EVENT_UI_HIDE_MESSAGE_DIALOG) {
        // Does nothing when the dialog is not added.
        if (isAdded) dismissAllowingStateLoss()
    }
}
