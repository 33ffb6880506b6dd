/*
 * Declares a class with no members, supertype or behaviour.
 */
package com.ralvirex.premiumapp3.feed.cache

class CheckGetVehicleMarkersCache
