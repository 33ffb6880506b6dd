/*
 * An abstract dialog base whose companion handler closes the dialog for any event, null included.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import androidx.viewbinding.ViewBinding

abstract class ValidateVehicleErrorDialogFragment : CustomDialogFragment<ViewBinding>() {
    companion object {
        @JvmStatic
        fun handleEvent(fragment: ValidateVehicleErrorDialogFragment, event: Unit?) = fragment.hideDialog()
    }
}
