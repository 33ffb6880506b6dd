/*
 * A bare class; building one does not reach Bus.
 */
package com.ralvirex.premiumapp3.events

class EVENT_SEARCH_LOYALTY_RESPONSE
