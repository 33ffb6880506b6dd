package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Screens keep their binding in _binding from onCreateView until onDestroyView, and name
 * themselves by fragmentTag, the tag and back stack name they are shown under.
 */
abstract class BaseFragment<T : ViewBinding> : Fragment(), KoinComponent {

    protected val presentationController by inject<PresentationController>()

    protected var _binding: T? = null
    protected val binding get() = _binding!!

    abstract val fragmentTag: String

    /** The title bar's button on this screen, set as it shows; null where the screen's view model sets it. */
    open val navigationMode: EVENT_SET_ACTION_BAR_TITLE.NavigationMode? = null

    open fun showTitle() {
        navigationMode?.let { EVENT_SET_ACTION_BAR_TITLE(navigationMode = it) }
    }

    override fun onStart() {
        super.onStart()
        showTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAnimations()
    }

    open fun setupAnimations() {}

    open fun onBackKeyPressed() {
        presentationController.popBackStack()
    }

    open fun onClosedPressed() {
        presentationController.popToHomeFragment()
    }

    /** A toast shown over this screen goes once it no longer applies. */
    fun setShouldHideToast(shouldHide: Boolean) {
        if (shouldHide) EVENT_UI_HIDE_TOAST(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
