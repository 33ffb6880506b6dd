/*
 * No fields and no init block; nothing is posted on construction.
 */
package com.ralvirex.premiumapp3.events

class EVENT_MOVE_MAP_POSITION
