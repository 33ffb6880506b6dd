/*
 * Registers an Opayo card through a chain of three Bus-driven tasks. register starts
 * CreateOpayoSessionKey, then each handle starts the next step on SUCCESS: session key, then card
 * identifier, then SaveOpayoCreditCard. FAILED or TIMEOUT at any step posts
 * EVENT_SAVE_CREDIT_CARD_ERROR, and only the final step passes details. height and width are kept
 * between register and the save step, so a later register call replaces them for any chain still
 * running.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.CreateOpayoSessionKey
import com.ralvirex.premiumapp3.feed.SaveOpayoCreditCard
import com.ralvirex.premiumapp3.feed.opayo.CreateOpayoCardIdentifier
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object OpayoController : KoinComponent {
    private var height: Int = 0
    private var width: Int = 0

    private val walletController: WalletController by inject()

    init {
        Bus.registerSubscriber(this)
    }

    private fun onSuccess(saveCreditCard: SaveOpayoCreditCard) {
        // A 3DS card hands url, body and cardId to the 3DS event; otherwise cardId is saved to the
        // wallet at once.
        if (saveCreditCard.has3DS) {
            EVENT_SAVE_CREDIT_CARD_3DS(saveCreditCard.url, saveCreditCard.body, saveCreditCard.cardId)
        } else {
            walletController.newPaymentMethodSaved(
                PaymentMethod(saveCreditCard.cardId, PaymentMethod.PaymentType.CREDIT_CARD)
            )
        }
    }

    @Subscribe
    fun handle(response: CreateOpayoSessionKey) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                // sessionKey!! throws if a successful response carries no key.
                CreateOpayoCardIdentifier.perform(response.cardDetails, response.sessionKey!!)
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(null)
            else -> {
            }
        }
    }

    fun register(cardDetails: FullOpayoCreditCardData,
                 height: Int,
                 width: Int ) {
        this.height = height
        this.width = width
        CreateOpayoSessionKey.perform(cardDetails)
    }

    @Subscribe
    fun handle(response: CreateOpayoCardIdentifier) {
        when (response.state) {
            Tasks.State.SUCCESS -> SaveOpayoCreditCard.perform(response.cardData, height, width)
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(null)
            else -> {
            }
        }
    }

    @Subscribe
    fun handle(response: SaveOpayoCreditCard) {
        when (response.state) {
            Tasks.State.SUCCESS -> onSuccess(response)
            // payload, info and details are all read null-safely, so the error may carry null.
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(response.payload?.info?.details)
            else -> {
            }
        }
    }
}
