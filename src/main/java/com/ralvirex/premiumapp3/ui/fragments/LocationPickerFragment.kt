/*
 * Declares LocationPickerFragment as an empty final class with no members.
 */
package com.ralvirex.premiumapp3.ui.fragments

class LocationPickerFragment
