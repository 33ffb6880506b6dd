/*
 * Binds the main activity layout: a DrawerLayout root holding a coordinator layout, two
 * NavigationButton controls and a FallDownToast. inflate takes no parent and never attaches, so
 * the caller must install the returned root itself.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.FallDownToast
import com.ralvirex.premiumapp3.ui.controls.NavigationButton

class MainActivityBinding private constructor(
    private val rootView: DrawerLayout,
    @JvmField val coordinatorLayout: CoordinatorLayout,
    @JvmField val drawerLayout: DrawerLayout,
    @JvmField val navigationFabEnd: NavigationButton,
    @JvmField val navigationFabStart: NavigationButton,
    @JvmField val toast: FallDownToast
) : ViewBinding {

    override fun getRoot(): DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainActivityBinding =
            bind(inflater.inflate(R.layout.main_activity, null, false))

        @JvmStatic
        fun bind(rootView: View): MainActivityBinding {
            // The root is cast once and stored twice, as rootView and as drawerLayout, so both
            // refer to the same DrawerLayout.
            val drawerLayout = rootView as DrawerLayout
            return MainActivityBinding(
                drawerLayout,
                ViewCompat.requireViewById(rootView, R.id.coordinator_layout),
                drawerLayout,
                ViewCompat.requireViewById(rootView, R.id.navigation_fab_end),
                ViewCompat.requireViewById(rootView, R.id.navigation_fab_start),
                ViewCompat.requireViewById(rootView, R.id.toast)
            )
        }
    }
}
