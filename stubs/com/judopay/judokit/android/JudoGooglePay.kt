/*
 * Stand-in for judokit's Google Pay payment, which no registry serves and which needs Google Pay: the payment
 * screen's answer, which is unpaid (RESULT_CANCELED) unless a test sets [answer].
 */
package com.judopay.judokit.android

import android.app.Activity
import androidx.activity.result.ActivityResult

object JudoGooglePay {
    const val PAYMENT_SUCCESS = Activity.RESULT_OK

    var answer = Activity.RESULT_CANCELED

    fun pay(activity: Activity): ActivityResult = ActivityResult(answer, null)
}
