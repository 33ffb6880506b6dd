/*
 * An empty class with no init block; creating one posts nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_GET_SCREEN_POSITION
