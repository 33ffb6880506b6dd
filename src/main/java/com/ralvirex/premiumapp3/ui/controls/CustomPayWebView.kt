/*
 * Loads a page by posting a body to a URL and turns the page events into four listener callbacks.
 * authorize installs a fresh CustomPayWebViewClient with the current listener, posts the body, and
 * starts a one-minute timeout. The client reports onLoading and onLoaded for ordinary pages,
 * onReturn once a URL containing the return page name starts, and onCancel on a main-frame load
 * error or when the timeout fires. The timeout is one pending task, restarted on each page start
 * and each authorize, and cancelled by a finished ordinary page, the return page or a main-frame
 * error.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.utils.Timer
import java.nio.charset.StandardCharsets
import java.util.TimerTask

class CustomPayWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    //<editor-fold desc="Properties">
    private var client: CustomPayWebViewClient? = null

    /**
     * Setting the listener also updates the current client, so a listener set before or after
     * authorize reaches the page callbacks; authorize passes it to each new client.
     */
    var listener: Listener? = null
        set(value) {
            client?.listener = value
            field = value
        }
    //</editor-fold>

    //<editor-fold desc="Init">
    init {
        configureSettings()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureSettings() {
        settings.apply {

            javaScriptEnabled = true
            builtInZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }

    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    fun authorize(url: String, body: String) {
        CrashlyticsController.log(
            "WebViewClient",
            "authorize: $url"
        )

        // Each authorize call installs a fresh client that holds the current listener. The replaced
        // client's timeout no longer reaches the listener.
        client?.listener = null
        client = CustomPayWebViewClient(listener)

        webViewClient = client as CustomPayWebViewClient

        CrashlyticsController.log(
            "WebViewClient",
            "postUrl: $url"
        )

        // The body is sent as the POST payload in UTF-8 bytes.
        postUrl(url, body.toByteArray(StandardCharsets.UTF_8))

        // Started here so a post that never reaches onPageStarted still times out; a later page
        // start restarts it.
        client?.startTimeout()
    }
    //</editor-fold>

    class CustomPayWebViewClient(var listener: Listener?) : WebViewClient() {
        //<editor-fold desc="Properties">
        private val returnPage = "ThreeDSecureCreditCardCreated"

        /**
         * At most one timeout is pending, because startTimeout cancels the previous task before it
         * schedules a new one.
         */
        private var timeoutTimer: TimerTask? = null
        //</editor-fold>

        //<editor-fold desc="Callbacks">
        override fun onPageFinished(webView: WebView?, url: String?) {

            CrashlyticsController.log(
                "WebViewClient",
                "onPageFinished: $url"
            )

            // Finished pages other than the return page count as loaded and stop the timeout; a
            // finish with a null URL changes nothing.
            if (url != null && !url.contains(returnPage)) {
                listener?.onLoaded()

                timeoutTimer?.cancel()
            }
        }

        override fun onPageStarted(webView: WebView?, url: String?, favIcon: Bitmap?) {

            CrashlyticsController.log(
                "WebViewClient",
                "onPageStarted: $url"
            )

            if (url != null && url.contains(returnPage)) {
                listener?.onReturn()
                // The flow is over, so no timeout runs for the return page.
                timeoutTimer?.cancel()
                return
            } else if (url != null) {
                listener?.onLoading()
            }

            // Every other page start restarts the timeout, so it measures the time since the latest
            // navigation.
            startTimeout()
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // A page that fails to load reports failure through onCancel at once. Errors of the
            // page's parts are only logged.
            CrashlyticsController.log(
                "WebViewClient",
                "onReceivedError $error"
            )
            if (request.isForMainFrame) {
                timeoutTimer?.cancel()
                listener?.onCancel()
            }
        }

        /**
         * HTTP error statuses are only logged, so the timeout keeps running and the listener hears
         * nothing from this callback.
         */
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            CrashlyticsController.log(
                "WebViewClient",
                "onReceivedError ${errorResponse}"
            )

        }

        /**
         * Only logged here; the default handling from super decides what happens to the load.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            CrashlyticsController.log(
                "WebViewClient",
                "onReceivedError $error"
            )

        }
        //</editor-fold>

        //<editor-fold desc="Methods">
        fun startTimeout() {

            CrashlyticsController.log(
                "WebViewClient",
                "startTimeout"
            )

            timeoutTimer?.cancel()

            timeoutTimer = Timer.schedule(TIMEOUT) {
                CrashlyticsController.log(
                    "WebViewClient",
                    "onTimeout"
                )

                // Reached only if no page start, ordinary page finish or main-frame error cancels
                // this task within TIMEOUT.
                listener?.onCancel()
            }

        }
        //</editor-fold>

        companion object {
            /**
             * 60 * 1000 = 60000 milliseconds, one minute.
             */
            private const val TIMEOUT = (60 * 1000).toLong()
        }
    }

    interface Listener {
        fun onCancel()

        fun onLoaded()

        fun onLoading()

        fun onReturn()
    }
}
