/*
 * A class with no body; creating one posts nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_UI_UPDATE_MAP_PADDING
