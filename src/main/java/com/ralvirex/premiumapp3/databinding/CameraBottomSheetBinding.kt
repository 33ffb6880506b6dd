/*
 * Inflates the camera_bottom_sheet layout and binds its camera text, the cameraApps container, the
 * gallery text and the cancel text.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

/**
 * cameraApps is a LinearLayout, so of the four bound views it is the only one that can hold
 * further views.
 */
class CameraBottomSheetBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val camera: TextView,
    @JvmField val cameraApps: LinearLayout,
    @JvmField val gallery: TextView,
    @JvmField val cancel: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraBottomSheetBinding {
            val root = inflater.inflate(R.layout.camera_bottom_sheet, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): CameraBottomSheetBinding = CameraBottomSheetBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.camera),
            ViewCompat.requireViewById(rootView, R.id.cameraApps),
            ViewCompat.requireViewById(rootView, R.id.gallery),
            ViewCompat.requireViewById(rootView, R.id.cancel)
        )
    }
}
