/*
 * Checks the booking date labels and the day-of-month suffixes from DateUtility, using dates
 * counted from now. Near days get words, later days in the week their day name, later days in the
 * month a numbered day, and dates years away the locale's short date format.
 */
package com.ralvirex.premiumapp3.utils

import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DateUtilityTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * A calendar moved the given number of days from now; negative values go back.
     */
    private fun daysAhead(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }

    @Test
    fun bookingDateLabels() {
        assertEquals("Today", daysAhead(0).bookingDateFormat())
        assertEquals("today", daysAhead(0).bookingDateFormat(capital = false))
        assertEquals("Tomorrow", daysAhead(1).bookingDateFormat())
        assertEquals("TOMORROW", daysAhead(1).listHeaderFormat())
        assertEquals("YESTERDAY", daysAhead(-1).listHeaderFormat())

        // Four days on is labelled with the weekday's full name in the default locale.
        val inFourDays = daysAhead(4)
        assertEquals(inFourDays.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()), inFourDays.bookingDateFormat())

        // Later in this month: eight days on when the month has them, else the 1st (today is then past the 20th).
        val sameMonth = daysAhead(8).takeIf { it.get(Calendar.MONTH) == daysAhead(0).get(Calendar.MONTH) }
            ?: daysAhead(0).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // The label is the day number with its suffix, such as 9 giving "9th".
        val day = sameMonth.get(Calendar.DAY_OF_MONTH)
        assertEquals(DateStatus.SAME_MONTH, DateUtility.getDateStatus(sameMonth))
        assertEquals("$day${DateUtility.getDayOfMonthSuffix(day)}", sameMonth.bookingDateFormat())

        // 800 days, over two years, ahead must use the locale's short date format.
        val nextYears = daysAhead(800)
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(nextYears.time), nextYears.bookingDateFormat())
    }

    @Test
    fun dayOfMonthSuffix() {
        // The teens take "th" even though they end in 1, 2 or 3, while 21 to 23 and 31 follow the
        // last digit.
        val expected = mapOf(1 to "st", 2 to "nd", 3 to "rd", 4 to "th", 11 to "th", 12 to "th", 13 to "th",
            21 to "st", 22 to "nd", 23 to "rd", 30 to "th", 31 to "st")
        expected.forEach { (day, suffix) -> assertEquals("day $day", suffix, DateUtility.getDayOfMonthSuffix(day)) }
    }
}
