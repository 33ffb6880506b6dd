/*
 * An empty class with no init block, so nothing is posted.
 */
package com.ralvirex.premiumapp3.events

class EVENT_PREFERENCES_DOWNLOADED
