package com.ralvirex.premiumapp3.feeddata

/** A stop of a journey as the web API takes it. */
class StageAddress(val address: String?, val latitude: Double, val longitude: Double)
