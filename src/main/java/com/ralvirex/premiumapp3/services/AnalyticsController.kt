/*
 * Formats each app event as a one-line record and writes it at info level through log, so every
 * helper ends in the same Logcat call. A dialog action becomes "screenName: ACTION", and a login
 * or registration becomes "login <prettyName>: success" or "register <prettyName>: failure".
 */
package com.ralvirex.premiumapp3.services

import android.util.Log
import com.ralvirex.premiumapp3.DialogScreenReporter

/** Analytics records go to Logcat under the tag "Analytics"; there is no analytics service. */
object AnalyticsController {
    private const val TAG = "Analytics"

    enum class FLOW { ADDRESS, BOOKING_CONFIGURATION, HAIL_TO_APP, NONE }

    enum class ACTION { BACK, CLOSE, YES, NO }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun logAction(reporter: DialogScreenReporter, action: ACTION) {
        log("${reporter.screenName}: $action")
    }

    fun logUserId(userId: String) {
        log("user id: $userId")
    }

    fun logLoginEvent(isSuccess: Boolean, type: ProfileController.LoginType) {
        log("login ${type.prettyName}: ${if (isSuccess) "success" else "failure"}")
    }

    fun logRegisterEvent(isSuccess: Boolean, type: ProfileController.LoginType) {
        log("register ${type.prettyName}: ${if (isSuccess) "success" else "failure"}")
    }
}
