/*
 * Stand-in for Google Play's in-app update library (com.google.android.play:app-update), whose
 * store can't be reached here: it always answers that the installed version is the newest, so no
 * update is due.
 */
package com.google.android.play.core.appupdate

import android.content.Context

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}
