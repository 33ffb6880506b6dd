package com.ralvirex.premiumapp3.utils

import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.google.android.material.transition.MaterialFade

object AnimationUtility {

    /** The registration screens' views slide in from the end and out to the start. */
    fun setupRegisterAnimations(fragment: Fragment, vararg viewIds: Int) {
        fragment.enterTransition = Slide(Gravity.END).apply { viewIds.forEach { addTarget(it) } }
        fragment.exitTransition = Slide(Gravity.START).apply { viewIds.forEach { addTarget(it) } }
    }

    /** The screen's view fades and scales in, and fades out. */
    fun setupScaleFadeAnimation(fragment: Fragment, viewId: Int) {
        fragment.enterTransition = MaterialFade().apply { addTarget(viewId) }
        fragment.exitTransition = MaterialFade().apply { addTarget(viewId) }
    }
}
