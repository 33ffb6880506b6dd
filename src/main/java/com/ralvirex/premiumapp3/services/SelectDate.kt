package com.ralvirex.premiumapp3.services

import java.util.Calendar

/** What the date picker opens with: the day shown and the days allowed. */
data class SelectDate(val year: Int, val month: Int, val day: Int, val minDate: Calendar, val maxDate: Calendar, val accentColour: Int)
