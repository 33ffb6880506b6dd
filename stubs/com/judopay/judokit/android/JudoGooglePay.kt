/*
 * Stand-in for judokit's Google Pay payment, which no registry serves and which needs Google Pay: the payment
 * screen's intent and its answer. It answers unpaid (RESULT_CANCELED) unless a test sets [answer].
 */
package com.judopay.judokit.android

import android.app.Activity
import android.content.Intent

object JudoGooglePay {
    const val PAYMENT_SUCCESS = Activity.RESULT_OK

    var answer = Activity.RESULT_CANCELED

    fun intent(activity: Activity): Intent = Intent(Intent.ACTION_VIEW).setPackage(activity.packageName)
}
