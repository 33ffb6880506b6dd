/*
 * An empty marker class; creating it does not call Bus.
 */
package com.ralvirex.premiumapp3.events

class EVENT_NEW_LOCATION
