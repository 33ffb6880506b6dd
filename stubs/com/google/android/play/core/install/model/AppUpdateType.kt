/* Stand-in for Google Play's update types (see appupdate/AppUpdateManagerFactory.kt). */
package com.google.android.play.core.install.model

object AppUpdateType {
    const val IMMEDIATE = 1
}
