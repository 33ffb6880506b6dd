/*
 * An abstract dialog base whose companion handler closes the dialog for any event, null included.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import androidx.viewbinding.ViewBinding

abstract class PayAtEndDialogFragment : CustomDialogFragment<ViewBinding>() {
    companion object {
        @JvmStatic
        fun handleEvent(fragment: PayAtEndDialogFragment, event: Unit?) = fragment.hideDialog()
    }
}
