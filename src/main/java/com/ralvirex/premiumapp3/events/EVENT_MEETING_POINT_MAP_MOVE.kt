/*
 * A class with no body; making one does not reach Bus.
 */
package com.ralvirex.premiumapp3.events

class EVENT_MEETING_POINT_MAP_MOVE
