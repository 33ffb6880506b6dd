/*
 * Pairs a country's ID with its telephone dial code.
 */
package com.ralvirex.premiumapp3.services.data

class CountryEntry(val countryId: String, val dialCode: String)
