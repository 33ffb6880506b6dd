/*
 * A plain empty class; unlike the posting events, constructing it does nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_DRIVER_BITMAP_LOADED
