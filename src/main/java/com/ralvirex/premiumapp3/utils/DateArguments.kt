package com.ralvirex.premiumapp3.utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The forms of [Date.toCalendar] and [Calendar.isAsap] that take their value as an argument (BookingController). */
fun toCalendar(date: Date?, timeZone: TimeZone?): Calendar? = date.toCalendar(timeZone)

fun isAsap(calendar: Calendar?): Boolean = calendar.isAsap()
