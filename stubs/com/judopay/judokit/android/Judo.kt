/*
 * Stand-in for judokit's payment configuration, which no registry serves: BundleIntentExtras reads it from an
 * intent by its class; the app reads none of its members.
 */
package com.judopay.judokit.android

class Judo
