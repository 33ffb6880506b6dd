/*
 * A class with no body; constructing it posts nothing.
 */
package com.ralvirex.premiumapp3.events

class EVENT_PROGRESS_TEXT
