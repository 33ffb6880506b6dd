/*
 * Stand-in for Judopay's 3-D Secure 2 challenge data, which no registry serves: BundleIntentExtras reads it from an
 * intent by its class; the app reads none of its members.
 */
package com.judopay.judo3ds2.ui.challenge.model

class ChallengeExtra
