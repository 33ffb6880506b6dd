package com.ralvirex.premiumapp3.services

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/** Runtime permission requests, made through the current activity and answered from its result callback. */
class PermissionsController {

    private var activity: Activity? = null
    private val pendingResults = mutableMapOf<Int, (Boolean) -> Unit>()

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun onDestroy() {
        activity = null
    }

    /** Asks for the permissions; onResult gets whether any of them was granted. */
    fun requestPermissions(permissions: Array<String>, requestCode: Int, onResult: (Boolean) -> Unit) {
        val activity = activity ?: return
        pendingResults[requestCode] = onResult
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        pendingResults.remove(requestCode)?.invoke(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
    }
}
