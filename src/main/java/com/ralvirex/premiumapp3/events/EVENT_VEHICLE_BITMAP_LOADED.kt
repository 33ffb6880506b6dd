/*
 * An empty class with no init block; nothing is posted.
 */
package com.ralvirex.premiumapp3.events

class EVENT_VEHICLE_BITMAP_LOADED
