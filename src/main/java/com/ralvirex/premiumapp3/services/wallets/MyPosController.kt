/*
 * Stores a card through the myPOS SDK and adds it to the wallet. myPosIntent builds the intent
 * that launches the SDK's StoreCardActivity, and checkMyPosResponse reads that activity's result.
 * On success it starts SaveMyPosCreditCardUsingToken with the profile's name, and the task's
 * outcome comes back over Bus to handle. Registering in init lets the object receive those task
 * responses once it has been created.
 */
package com.ralvirex.premiumapp3.services.wallets

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.mypos.mobilepaymentssdk.MyPos
import com.mypos.mobilepaymentssdk.StoreCardActivity
import com.mypos.mobilepaymentssdk.StoredCardModel
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object MyPosController : KoinComponent {

    private val walletController: WalletController by inject()
    private val settingsController: SettingsController by inject()

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Sends the SDK's stored-card token to the server together with the first and last name read
     * from ProfileController.
     */
    internal fun saveCreditCardUsingToken(storedCardModel: StoredCardModel) {
        SaveMyPosCreditCardUsingToken.perform(
            storedCardModel = storedCardModel,
            firstName = ProfileController.firstName,
            lastName = ProfileController.lastName
        )
    }

    /**
     * Any result code other than RESULT_OK is ignored, so a cancelled screen posts no event at
     * all.
     */
    fun checkMyPosResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // -2 when no status was returned
            val status =
                activityResult.data?.getIntExtra(MyPos.INTENT_EXTRA_STATUS, -2)
                    ?: -2
            val storedCardModel = activityResult.data?.let {
                // The typed getParcelableExtra overload exists only from API 33, so older devices
                // use the untyped form.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelableExtra(MyPos.INTENT_EXTRA_STORED_CARD, StoredCardModel::class.java)
                } else {
                    it.getParcelableExtra<StoredCardModel>(MyPos.INTENT_EXTRA_STORED_CARD)
                }
            }
            // Both the save and the error are run through postWhenRunning rather than directly.
            // The error event gets false here, where the SDK gave no usable card, and true in
            // handle, where the server save failed.
            ServiceController.postWhenRunning {
                if (status == MyPos.STATUS_SUCCESS && storedCardModel != null) {
                    saveCreditCardUsingToken(storedCardModel)
                } else {
                    EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(false)
                }
            }
        }
    }

    val myPosIntent
        get(): Intent {
            val intent: Intent = Intent(ApplicationInstance.context, StoreCardActivity::class.java)
            // The verification amount comes from settings and is reversed automatically by the
            // SDK.
            intent.putExtra(MyPos.INTENT_EXTRA_VERIFICATION_AMOUNT, settingsController.myPosRegistrationAmount)
            intent.putExtra(MyPos.INTENT_EXTRA_WITHOUT_CUSTOM_NAME, true)
            intent.putExtra(MyPos.INTENT_EXTRA_AUTO_REVERSE, true)
            return intent
        }

    @Subscribe
    fun handle(response: SaveMyPosCreditCardUsingToken) {
        when (response.state) {
            // content!! throws if a successful response has no content.
            Tasks.State.SUCCESS -> walletController.newPaymentMethodSaved(
                PaymentMethod(response.payload.content!!, PaymentMethod.PaymentType.CREDIT_CARD)
            )
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(true)
            else -> {
            }
        }
    }
}
