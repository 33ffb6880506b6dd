/*
 * An empty class; constructing it posts nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_SET_UP_SIDE_MENU
