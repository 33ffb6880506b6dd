/* Stand-in for Google Play's AppUpdateInfo (see AppUpdateManagerFactory.kt). */
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo internal constructor(private val availability: Int) {

    fun updateAvailability(): Int = availability

    /**
     * Ignores updateType, unlike Play's AppUpdateInfo, which answers for the type asked; here only
     * the availability decides.
     */
    fun isUpdateTypeAllowed(updateType: Int): Boolean = availability == UpdateAvailability.UPDATE_AVAILABLE
}
