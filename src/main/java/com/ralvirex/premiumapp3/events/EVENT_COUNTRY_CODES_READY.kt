/*
 * An empty marker class with no init block, so building one posts nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_COUNTRY_CODES_READY
