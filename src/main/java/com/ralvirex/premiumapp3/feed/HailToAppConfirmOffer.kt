/*
 * Builds the request that confirms a hail-to-app offer and sends it as a background task, then
 * delivers the parsed reply on the main thread. `perform` collects the offer id, locale, time-zone
 * offset, screen size, contact details and a fixed set of capability flags into one map. It reads
 * `SettingsController` from Koin to decide whether to add JudoPay device DNA and the CV2. The
 * reply is read into this class under the `HailToAppConfirmOfferResult` key, and `isSuccess`
 * judges it. A cancelled reply is dropped; otherwise it goes to the caller's handler or, without
 * one, to `Bus`.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.ClientDetails
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.judopay.devicedna.DeviceDNA
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.mp.KoinPlatform

class HailToAppConfirmOffer : BaseClass() {

    @SerializedName("HailToAppConfirmOfferResult")
    var payload: AppConfirmOfferResult? = null

    /**
     * Both checks must hold, so a null `payload` gives false, because `null == true` is false.
     */
    override val isSuccess: Boolean
        get() = payload?.isContentInitialised() == true && payload?.isStatusSuccess == true

    companion object {
        private const val OFFER_ID = "offerId"
        private const val BROWSER_LANGUAGE = "browserLanguage"
        private const val BROWSER_TZ = "browserTZ"
        private const val BROWSER_SCREEN_HEIGHT = "browserScreenHeight"
        private const val BROWSER_SCREEN_WIDTH = "browserScreenWidth"
        private const val BROWSER_COLOR_DEPTH_KEY = "browserColorDepth"
        private const val BROWSER_COLOR_DEPTH_VALUE = 24
        private const val FULL_NAME = "fullName"
        private const val PHONE_NUMBER = "phoneNo"
        private const val CV2 = "cv2"
        private const val DETECT_DUPLICATE_BOOKINGS = "detectDuplicateBookings"
        private const val SUPPORT_APP_INITIATED_PURCHASE = "isAppInitiatedPurchaseSupported"
        private const val SUPPORT_CHARGE_CANCELLATION_FEE = "CanChargeCancellationFee"
        private const val IS_PAY_AT_END_SUPPORTED = "isPayAtEnd3DSSupported"
        private const val SUPPORT_FOLLOW_ON_BOOKING = "supportFollowOnBooking"
        private const val SUPPORT_OFFERED_DRIVER_EVENT = "supportOfferedDriverEvent"
        private const val CLIENT_DETAILS = "clientDetails"
        private const val DEVICE_DNA_KEY = "key"
        private const val DEVICE_DNA_VALUE = "value"

        /**
         * `height` and `width` are sent as given. `cv2` is always required here, but it is sent
         * only when the CV2 setting is on.
         */
        fun perform(offerId: Long, fullName: String?, telephone: String?,
                    height: Int, width: Int, cv2: String,
                    responseHandler: ((HailToAppConfirmOffer) -> Unit)? = null): Tasks.Deferred {
            val settingsController: SettingsController =
                KoinPlatform.getKoin().get()
            val currentLocale = Locale.getDefault().toLanguageTag()
            // Only the zone's raw offset is read below, so daylight saving is not counted. For
            // example, a zone at UTC+1 has 3,600,000 ms, which gives 60 minutes, so -60 is sent.
            val calendar = Calendar.getInstance()
            // Raw timezone offset in minutes, sign inverted (positive west of UTC)
            val offset = -TimeUnit.MILLISECONDS.toMinutes(calendar.timeZone.rawOffset.toLong()).toInt()

            // Values are `Any?`, so a null `fullName` or `telephone` still puts its key into the
            // map with a null value.
            val request = mutableMapOf<String, Any?>()

            request[OFFER_ID] = offerId
            request[BROWSER_LANGUAGE] = currentLocale
            request[BROWSER_TZ] = offset
            request[BROWSER_SCREEN_HEIGHT] = height
            request[BROWSER_SCREEN_WIDTH] = width
            request[BROWSER_COLOR_DEPTH_KEY] = BROWSER_COLOR_DEPTH_VALUE
            request[FULL_NAME] = fullName
            request[PHONE_NUMBER] = telephone
            request[DETECT_DUPLICATE_BOOKINGS] = false
            request[SUPPORT_APP_INITIATED_PURCHASE] = true
            request[SUPPORT_CHARGE_CANCELLATION_FEE] = true
            request[IS_PAY_AT_END_SUPPORTED] = false
            request[SUPPORT_FOLLOW_ON_BOOKING] = false
            request[SUPPORT_OFFERED_DRIVER_EVENT] = true

            // Device DNA is added only when a Judo id is set and JudoPay is the card provider. If
            // the `key` or `value` entry is missing from the DNA map, null is passed into
            // `ClientDetails`.
            if (settingsController.judoId != null && settingsController.creditCardProvider.isJudoPay()) {
                val deviceDna: Map<String, String> = DeviceDNA(ApplicationInstance.context).dna
                request[CLIENT_DETAILS] = ClientDetails(deviceDna[DEVICE_DNA_KEY],
                    deviceDna[DEVICE_DNA_VALUE])
            }

            if (settingsController.isCreditCardSecurityCV2) {
                request[CV2] = cv2
            }

            // This request is built with retry turned off and the long timeout. Building it with
            // this class makes the task parse the reply into `HailToAppConfirmOffer`.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.hailToAppConfirmOffer)
                .setBody(request)
                .setRetry(false)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .build(HailToAppConfirmOffer::class)

            // The network call runs on the IO dispatcher. `Tasks.Deferred` pairs the task with
            // that job so the caller holds both.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response: BaseClass = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) {
                            // The cast relies on the task, built for this class, returning an
                            // instance of it.
                            responseHandler(response as HailToAppConfirmOffer)
                        } else {
                            // With no handler, subscribers on `Bus` receive the reply instead.
                            Bus.postEvent(response)
                        }
                    }
                }
            })
        }
    }
}
