/*
 * Stand-in for the myPOS Mobile Checkout SDK (com.mypos.mobilepaymentssdk), which no registry serves: the intent
 * extras and statuses of its store-card screen (StoreCardActivity beside this file).
 */
package com.mypos.mobilepaymentssdk

object MyPos {
    const val INTENT_EXTRA_VERIFICATION_AMOUNT = "verification_amount"
    const val INTENT_EXTRA_WITHOUT_CUSTOM_NAME = "without_custom_name"
    const val INTENT_EXTRA_AUTO_REVERSE = "auto_reverse"
    const val INTENT_EXTRA_STATUS = "status"
    const val INTENT_EXTRA_STORED_CARD = "stored_card"

    const val STATUS_SUCCESS = 0
    const val STATUS_USER_CANCEL = 3
}
