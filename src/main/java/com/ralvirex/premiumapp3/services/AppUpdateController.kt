/*
 * Uses the Play in-app update API to check for a newer version and start an immediate update when
 * one is offered. checkForUpdate asks the lazily built update manager for its update info and
 * attaches a success listener built around startUpdate. startUpdate opens the update flow on the
 * presentation controller's current activity under UPDATE_REQUEST_CODE. The activity later hands
 * its result to onActivityResult, which only logs a breadcrumb when that flow did not end with
 * RESULT_OK.
 */
package com.ralvirex.premiumapp3.services

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.ralvirex.premiumapp3.ApplicationInstance
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Asks the app store whether a newer version is out and, if so, starts its immediate update. */
object AppUpdateController : KoinComponent {

    /**
     * Tags this flow's activity result so that onActivityResult can tell it apart from other
     * requests, so the activity must pass it back unchanged.
     */
    private const val UPDATE_REQUEST_CODE = 5001

    private val presentationController: PresentationController by inject()
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(ApplicationInstance.context) }

    fun checkForUpdate() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateSuccessListener(::startUpdate))
    }

    /**
     * Casts the untyped info to AppUpdateInfo before handing it on, so any other type throws
     * ClassCastException.
     */
    @JvmStatic
    fun onUpdateInfoSuccess(info: Any?, callback: (AppUpdateInfo) -> Unit) {
        callback(info as AppUpdateInfo)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            CrashlyticsController.log("AppUpdate", "Update flow ended with result $resultCode")
        }
    }

    private fun startUpdate(info: AppUpdateInfo) {
        val availability = info.updateAvailability()
        // An update already under way (DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) is passed to the
        // flow the same way as a new one, but only when the store allows the immediate type.
        if ((availability == UpdateAvailability.UPDATE_AVAILABLE ||
                availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) &&
            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            appUpdateManager.startUpdateFlowForResult(
                info, AppUpdateType.IMMEDIATE, presentationController.activity, UPDATE_REQUEST_CODE
            )
        }
    }
}
