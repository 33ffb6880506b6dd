/*
 * The base for dialogs backed by a view binding. Subclasses assign _binding, supply fragmentTag
 * and viewModel, and implement setupAttributes, which returns false to close the dialog. The
 * binding is cleared when the view goes.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.services.SettingsController
import java.io.Serializable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A full-screen dialog over the app, set up once its view exists from its arguments' "event"; one that
 * can't show its event closes.
 */
abstract class CustomDialogFragment<B : ViewBinding> : DialogFragment(), KoinComponent {
    abstract val fragmentTag: String
    abstract val viewModel: ViewModel

    protected val settingsController by inject<SettingsController>()

    protected var _binding: B? = null
    /**
     * Throws if read before a subclass sets _binding or after onDestroyView.
     */
    protected val binding: B get() = _binding!!

    abstract fun setupAttributes(event: Serializable?): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or "event" key passes null to setupAttributes.
        @Suppress("DEPRECATION")
        if (!setupAttributes(arguments?.getSerializable(EVENT))) hideDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Dismisses even after state is saved, where a plain dismiss would throw.
     */
    fun hideDialog() = dismissAllowingStateLoss()

    companion object {
        const val EVENT = "event"
    }
}
