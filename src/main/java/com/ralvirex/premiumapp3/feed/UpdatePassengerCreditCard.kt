/*
 * Declares a class with no members, supertype or behaviour.
 */
package com.ralvirex.premiumapp3.feed

class UpdatePassengerCreditCard
