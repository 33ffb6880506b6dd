/*
 * Stand-in for Stripe's payment sheet Bacs mandate screen (com.stripe:paymentsheet), whose releases that hold it
 * don't resolve with this build's Stripe (payments-core 16.10.2): BundleIntentExtras reads its arguments and result
 * from intents by their classes; the app reads none of their members.
 */
package com.stripe.android.paymentsheet.paymentdatacollection.bacs

class BacsMandateConfirmationContract {
    class Args
}

class BacsMandateConfirmationResult
