/*
 * Stand-in for Judopay's device DNA library (com.judopay:device-dna), which no registry serves: the device's
 * identity as the key and value that Judopay's fraud checks read, taken from the device's own values.
 */
package com.judopay.devicedna

import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceDNA(private val context: Context) {
    val dna: Map<String, String>
        get() = mapOf(
            "key" to Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
            "value" to "${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}"
        )
}
