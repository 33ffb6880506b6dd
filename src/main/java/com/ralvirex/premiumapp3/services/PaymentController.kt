package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.judopay.judokit.android.JudoGooglePay
import com.ralvirex.premiumapp3.utils.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.MutableStateFlow

/** Payments taken by the app at the end of a journey. No payment is held by this part of the app yet. */
object PaymentController {
    fun clear() {
    }

    enum class ThreeDSecureState { LoadStarted, LoadFinished, Finished, TimeOut, Failed }

    /** The 3-D Secure page's progress, which PaymentWebClient reports. */
    val threeDSecureState = MutableStateFlow<ThreeDSecureState?>(null)

    /** The answer of the in-app purchase: true when paid. */
    val inAppPurchasePaid = MutableStateFlow<Boolean?>(null)

    fun takeJudoPayment(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        inAppPurchasePaid.value = null
        onGooglePayResult(JudoGooglePay.pay(activity))
    }

    fun onGooglePayResult(result: ActivityResult) {
        inAppPurchasePaid.value = result.resultCode == JudoGooglePay.PAYMENT_SUCCESS
    }

    /** The 3-D Secure page's client: the bank's pages load until the server's return page comes. */
    class PaymentWebClient : WebViewClient() {
        private var timeout: TimerTask? = null

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (url == null) return
            if (url.contains(RETURN_PAGE)) {
                timeout?.cancel()
                threeDSecureState.value = ThreeDSecureState.Finished
            } else {
                threeDSecureState.value = ThreeDSecureState.LoadStarted
                startTimeout()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (url != null && !url.contains(RETURN_PAGE)) threeDSecureState.value = ThreeDSecureState.LoadFinished
        }

        fun startTimeout() {
            timeout?.cancel()
            timeout = Timer.schedule(TIMEOUT) { threeDSecureState.value = ThreeDSecureState.TimeOut }
        }

        companion object {
            const val RETURN_PAGE = "ThreeDSecurePaymentComplete"
            private const val TIMEOUT = 60_000L
        }
    }
}
