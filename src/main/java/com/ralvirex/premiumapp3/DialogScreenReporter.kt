package com.ralvirex.premiumapp3

/** A dialog that analytics records actions under. */
interface DialogScreenReporter {
    val screenName: String
}
