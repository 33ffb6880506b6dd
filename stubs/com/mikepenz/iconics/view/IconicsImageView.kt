/*
 * Stand-in for IconicsImageView of Android-Iconics' views library: its 5.x builds, which go with the served
 * iconics-core 5.3.0, are not served, and the served 4.0.2 does not link against iconics-core 5.3.0. An image
 * view that shows an IconicsDrawable, which [icon] gives.
 */
package com.mikepenz.iconics.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.mikepenz.iconics.IconicsDrawable

class IconicsImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var icon: IconicsDrawable? = IconicsDrawable(context)
        set(value) {
            field = value
            setImageDrawable(value)
        }

    init {
        setImageDrawable(icon)
    }
}
