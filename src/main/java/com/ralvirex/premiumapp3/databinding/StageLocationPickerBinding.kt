/*
 * Gives typed access to the stage_location_picker layout: an address EditText and a confirm Button
 * under a LinearLayout root. inflate creates the tree and hands it to bind, which the private
 * constructor leaves as the only way to build the binding.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class StageLocationPickerBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val pickerAddress: EditText,
    @JvmField val pickerConfirm: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StageLocationPickerBinding {
            val root = inflater.inflate(R.layout.stage_location_picker, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): StageLocationPickerBinding = StageLocationPickerBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.pickerAddress),
            ViewCompat.requireViewById(rootView, R.id.pickerConfirm)
        )
    }
}
