/*
 * Stand-in for judokit's card entry options, which no registry serves: BundleIntentExtras reads them from a bundle
 * by their class; the app reads none of their members.
 */
package com.judopay.judokit.android.ui.cardentry.model

class CardEntryOptions
