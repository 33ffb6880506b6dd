/*
 * A bare class without an init block, so nothing is posted.
 */
package com.ralvirex.premiumapp3.events

class EVENT_MAP_BOUNDS_UPDATED
