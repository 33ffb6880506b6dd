package com.ralvirex.premiumapp3.utils

import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Slide

object AnimationUtility {

    /** The registration screens' views slide in from the end and out to the start. */
    fun setupRegisterAnimations(fragment: Fragment, vararg viewIds: Int) {
        fragment.enterTransition = Slide(Gravity.END).apply { viewIds.forEach { addTarget(it) } }
        fragment.exitTransition = Slide(Gravity.START).apply { viewIds.forEach { addTarget(it) } }
    }
}
