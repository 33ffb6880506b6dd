package com.ralvirex.premiumapp3.utils

/** The watcher that a CardViewEditText's owner hands it: android's own, which the control forwards to. */
interface TextWatcher : android.text.TextWatcher
