/*
 * Holds one root view for a binding; its constructor is private and no factory is declared.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

class CarTypePageBasicBinding private constructor(private val rootView: View) : ViewBinding {

    override fun getRoot(): View = rootView
}
