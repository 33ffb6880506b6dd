/*
 * Turns Calendar values into display strings for the booking and history screens.
 * DateUtility.getDateStatus sorts a calendar into a DateStatus by comparing it with today in the
 * calendar's own zone. bookingDateFormat and listHeaderFormat each pick a wording for that status,
 * using string resources for today, tomorrow and yesterday and locale-based formatters otherwise.
 * The formatters are rebuilt on each read, so the optional zone passed to format affects only that
 * one call.
 */
package com.ralvirex.premiumapp3.utils

import android.text.format.DateUtils
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Pattern for the abbreviated month name only; callers append the day number and suffix
 * separately.
 */
private const val FORMAT_SHORT_MONTH_DAY = "MMM"

/**
 * Formats date as within current booking rules.
 *
 * e.g. Today, Tomorrow
 */
fun Calendar.bookingDateFormat(timeZone: TimeZone? = null, capital: Boolean = true): String {
    // The status is worked out in this calendar's own zone; the timeZone argument only changes the
    // formatting in the SAME_YEAR, YESTERDAY and DISTANT branches.
    return when (DateUtility.getDateStatus(this)) {
        DateStatus.TODAY -> ApplicationInstance.getContext().getString(
            if (capital) R.string.booking_screen_button_text_pickup_date_today
            else R.string.booking_screen_button_text_pickup_date_today_low)
        DateStatus.TOMORROW -> ApplicationInstance.getContext().getString(
            if (capital) R.string.booking_screen_button_text_pickup_date_tomorrow
            else R.string.booking_screen_button_text_pickup_date_tomorrow_low)
        DateStatus.WITHIN_7_DAYS -> {
            // Day name
            dayName()
        }
        DateStatus.SAME_MONTH -> {
            // Day number only
            dayNumberAndSuffix()
        }
        DateStatus.SAME_YEAR -> {
            // Short month name and Day
            "${format(shortMonthFormat, timeZone, time)} ${dayNumberAndSuffix()}"
        }
        DateStatus.YESTERDAY, DateStatus.DISTANT -> {
            // Short Date
            dateFormat(timeZone)
        }
    }
}

fun Calendar.bookingTimeFormat(zone: TimeZone? = null): String = format(
    shortTimeFormat,
    zone,
    time
)

fun Calendar.dateFormat(zone: TimeZone? = null): String = format(
    shortDateFormat,
    zone,
    time
)

fun Calendar.dayName(): String =
    getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) ?: ""

fun Calendar.dayNumber(): String {
    // %d adds no padding, so day 5 gives 5 rather than 05.
    return String.format(Locale.getDefault(), "%d", get(Calendar.DAY_OF_MONTH))
}

fun Calendar.dayNumberAndSuffix(): String {
    return "${dayNumber()}${dayOfMonthSuffix()}"
}


fun Calendar.dayOfMonthSuffix(): String = DateUtility.getDayOfMonthSuffix(get(Calendar.DAY_OF_MONTH))

/**
 * Absolute difference in whole days, truncated by integer division: two instants 6 days 23 hours
 * apart give 6, in either order.
 */
fun Calendar.daysBetween(date2: Calendar): Long = abs(time.time - date2.time.time) / DateUtils.DAY_IN_MILLIS

private fun format(dateFormat: DateFormat, timezone: TimeZone?, date: Date): String {
    // Only a non-null zone is applied; with null the formatter keeps the default zone it was built
    // with.
    timezone?.let { dateFormat.timeZone = it }
    return dateFormat.format(date)
}

/**
 * The custom getter builds a new formatter on each access, so the zone set in format never carries
 * over to later calls.
 */
private val shortDateFormat: DateFormat
    get() = DateFormat.getDateInstance(DateFormat.SHORT)

private val shortMonthFormat: SimpleDateFormat
    get() = SimpleDateFormat(FORMAT_SHORT_MONTH_DAY, Locale.getDefault())

private val shortTimeFormat: DateFormat
    get() = DateFormat.getTimeInstance(DateFormat.SHORT)

/**
 * True if the passed in Calendar is now, i.e. return true if the time is less than 5 mins from the current time
 * or null is passed in.
 */
fun Calendar?.isAsap(): Boolean {
    // Minutes are truncated toward zero, so a time 4 min 59 s ahead gives 4 and counts as ASAP;
    // any past time gives a negative value and counts too.
    return this?.let { TimeUnit.MILLISECONDS.toMinutes(it.timeInMillis - System.currentTimeMillis()) < 5 } ?: true
}

fun Calendar.isSameDay(other: Calendar): Boolean {
    // Compares calendar fields, so each side is read in its own zone.
    return other.get(Calendar.DAY_OF_YEAR) == get(Calendar.DAY_OF_YEAR) &&
        (other.get(Calendar.YEAR) == get(Calendar.YEAR))
}

fun Calendar.isToday(): Boolean = isSameDay(DateUtility.today(this.timeZone))

fun Calendar.isTomorrow(): Boolean = isSameDay(DateUtility.tomorrow(this.timeZone))

fun Calendar.isYesterday(): Boolean = isSameDay(DateUtility.yesterday(this.timeZone))

/**
 * Formats date for use in history list header.
 *
 * e.g. Today, Tomorrow
 */
fun Calendar.listHeaderFormat(): String {
    return when (DateUtility.getDateStatus(this)) {
        DateStatus.TODAY -> ApplicationInstance.getContext().getString(R.string.booking_tag_today_uppercase)
        DateStatus.TOMORROW -> ApplicationInstance.getContext().getString(R.string.booking_tag_tomorrow_uppercase)
        DateStatus.WITHIN_7_DAYS -> {
            // Full day name and day ordinal number
            "${dayName()} ${dayNumberAndSuffix()}"
        }
        DateStatus.SAME_MONTH, DateStatus.SAME_YEAR -> {
            // Month name and day ordinal number
            "${format(shortMonthFormat, timeZone, time)} ${dayNumberAndSuffix()}"
        }
        DateStatus.YESTERDAY -> ApplicationInstance.getContext().getString(R.string.booking_tag_yesterday_uppercase)
        DateStatus.DISTANT -> dateFormat(timeZone)
    }.uppercase(Locale.ROOT)
}

/**
 * Mutates and returns the same instance, so callers pass a fresh calendar such as one from today.
 */
fun Calendar.setToMidnight(): Calendar {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

fun Calendar.timeFormat(zone: TimeZone? = null): String = format(
    shortTimeFormat,
    zone,
    time
)

/**
 * Convert a [Date] to a [Calendar].
 *
 * @param timeZone [TimeZone] to set if provided.
 *
 * @return Calendar, will return null if the Date was null.
 */
fun Date?.toCalendar(timeZone: TimeZone? = null): Calendar? {
    return if (this != null) {
        // today supplies a calendar already in the requested zone, or the default one; only its
        // instant is then replaced.
        DateUtility.today(timeZone).apply { time = this@toCalendar }
    } else {
        null
    }
}

enum class DateStatus { TODAY, TOMORROW, YESTERDAY, WITHIN_7_DAYS, SAME_MONTH, SAME_YEAR, DISTANT }

object DateUtility {
    fun today(timeZone: TimeZone? = null): Calendar =
        if (timeZone != null) Calendar.getInstance(timeZone) else Calendar.getInstance()

    /**
     * Adds one calendar day to the current instant and keeps the time of day; isSameDay compares
     * only the date fields.
     */
    fun tomorrow(timeZone: TimeZone? = null): Calendar = today(timeZone).apply { add(Calendar.DAY_OF_YEAR, 1) }

    fun yesterday(timeZone: TimeZone? = null): Calendar = today(timeZone).apply { add(Calendar.DAY_OF_YEAR, -1) }

    /** Where [date] falls from today, in its own zone: days ahead within the week get their name. */
    fun getDateStatus(date: Calendar): DateStatus {
        // Start of today in the date's zone; the week window and the year and month checks below
        // are measured from it.
        val midnight = today(date.timeZone).setToMidnight()
        return when {
            date.isToday() -> DateStatus.TODAY
            date.isTomorrow() -> DateStatus.TOMORROW
            date.isYesterday() -> DateStatus.YESTERDAY
            // Reached only once today, tomorrow and yesterday are ruled out: a date 5 days 10
            // hours after midnight gives 5 and counts, while one exactly 7 days after gives 7 and
            // does not. Earlier dates fail after() and fall through to the year and month checks.
            date.after(midnight) && date.daysBetween(midnight) < 7 -> DateStatus.WITHIN_7_DAYS
            date.get(Calendar.YEAR) != midnight.get(Calendar.YEAR) -> DateStatus.DISTANT
            // Past dates in the current month, before yesterday, also land here.
            date.get(Calendar.MONTH) == midnight.get(Calendar.MONTH) -> DateStatus.SAME_MONTH
            else -> DateStatus.SAME_YEAR
        }
    }

    fun getDayOfMonthSuffix(day: Int): String = when {
        // Checked before the modulo rules so that 11, 12 and 13 give th; 21 gives st, 22 gives nd
        // and 23 gives rd.
        day in 11..13 -> "th"
        day % 10 == 1 -> "st"
        day % 10 == 2 -> "nd"
        day % 10 == 3 -> "rd"
        else -> "th"
    }
}
