/*
 * Exposes SharedPreferences as typed properties and functions. Device-wide values (auto-login
 * token, legacy credentials, passenger photo date, previous login details) live in one fixed file;
 * per-user values (delivery hint, last event update, booking routes, timed-out bookings) live in a
 * file whose name ends with the current user name. The user file is looked up again from userName
 * on every access, so initialiseUserPreferences has to run with the user's name before per-user
 * values mean anything, and migrateUserPreferences moves them when the name changes. Writes use
 * apply, so they are queued rather than written before the setter returns.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.SharedPreferences
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Tasks
import java.util.Calendar

/**
 * The app's saved values (SharedPreferences): the log-in that outlives a restart in the app's file, and
 * each user's own values in a file named after the user.
 */
object PreferencesController {
    private const val APP_FILE = "app_preferences"
    /**
     * Joined with userName: user name X gives the file user_preferences_X.
     */
    private const val USER_FILE_PREFIX = "user_preferences_"

    private const val AUTO_LOGIN_TOKEN = "autoLoginToken"
    private const val LEGACY_LOGIN_USER_NAME = "legacyLoginUserName"
    private const val LEGACY_LOGIN_PASSWORD = "legacyLoginPassword"
    private const val PASSENGER_IMAGE_DATE = "passengerImageDate"
    private const val PREVIOUS_LOGIN_DETAILS = "previousLoginDetails"
    private const val DELIVERY_HINT_DISMISSED = "deliveryHintDismissed"
    private const val LAST_EVENT_UPDATE = "lastEventUpdate"
    private const val TIMED_OUT_BOOKINGS = "timedOutBookings"
    /**
     * Prefix for one key per booking: booking 42 is stored under bookingRoute_42.
     */
    private const val BOOKING_ROUTE = "bookingRoute_"

    /**
     * The user whose file the user property reads; set only by initialiseUserPreferences and
     * migrateUserPreferences.
     */
    private var userName = ""

    /**
     * A getter, not a stored field, so each access fetches the file from the application context.
     */
    private val app: SharedPreferences
        get() = file(APP_FILE)

    /**
     * Follows userName, so after it changes the same property reads a different file.
     */
    private val user: SharedPreferences
        get() = file(USER_FILE_PREFIX + userName)

    private fun file(name: String) = ApplicationInstance.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Unset reads as the empty default, which is why the !! cannot fail here.
     */
    var autoLoginToken: String
        get() = app.getString(AUTO_LOGIN_TOKEN, "")!!
        set(value) = app.edit().putString(AUTO_LOGIN_TOKEN, value).apply()

    var legacyLoginUserName: String
        get() = app.getString(LEGACY_LOGIN_USER_NAME, "")!!
        set(value) = app.edit().putString(LEGACY_LOGIN_USER_NAME, value).apply()

    var legacyLoginPassword: String
        get() = app.getString(LEGACY_LOGIN_PASSWORD, "")!!
        set(value) = app.edit().putString(LEGACY_LOGIN_PASSWORD, value).apply()

    /**
     * Both values must be non-empty; one without the other counts as no credentials.
     */
    fun hasLegacyLoginCredentials(): Boolean = legacyLoginUserName.isNotEmpty() && legacyLoginPassword.isNotEmpty()

    /** When the passenger's photo last changed. */
    var passengerImageDate: Calendar?
        get() = app.getLong(PASSENGER_IMAGE_DATE, 0).takeIf { it != 0L }?.let { millis ->
            Calendar.getInstance().apply { timeInMillis = millis }
        }
        set(value) = app.edit().putLong(PASSENGER_IMAGE_DATE, value?.timeInMillis ?: 0).apply()

    /**
     * Stored as Gson JSON; writing null passes null to putString, which removes the key, so the
     * getter then returns null again.
     */
    var previousLoginDetails: LoginDetails?
        get() = app.getString(PREVIOUS_LOGIN_DETAILS, null)?.let { Tasks.gson.fromJson(it, LoginDetails::class.java) }
        set(value) = app.edit().putString(PREVIOUS_LOGIN_DETAILS, value?.let { Tasks.gson.toJson(it) }).apply()

    /**
     * Kept per user, so a different user on the device starts at false.
     */
    var deliveryHintDismissed: Boolean
        get() = user.getBoolean(DELIVERY_HINT_DISMISSED, false)
        set(value) = user.edit().putBoolean(DELIVERY_HINT_DISMISSED, value).apply()

    /** Epoch milliseconds of the newest booking event received, 0 before any. */
    fun getLastEventUpdate(): Long = user.getLong(LAST_EVENT_UPDATE, 0)

    /**
     * The route string is kept per booking id within the current user's file.
     */
    fun saveBookingRoute(bookingId: Int, route: String) = user.edit().putString(BOOKING_ROUTE + bookingId, route).apply()

    fun loadBookingRoute(bookingId: Int): String? = user.getString(BOOKING_ROUTE + bookingId, null)

    /**
     * Ids are kept as strings in one string set; a missing set reads as empty, so no booking
     * counts as timed out.
     */
    fun isBookingTimedOut(bookingId: Int): Boolean =
        user.getStringSet(TIMED_OUT_BOOKINGS, emptySet())!!.contains(bookingId.toString())

    /** The user's own values are read from and written to this user's file from now on. */
    fun initialiseUserPreferences(userName: String) {
        this.userName = userName
    }

    /** The user's name changed: their values move to the file of the new name. */
    fun migrateUserPreferences(userName: String) {
        // With the same name the old and new files are one file, so copying and then clearing
        // would erase every value.
        if (userName == this.userName) return

        // Taken before userName changes, so this is still the old user's file.
        val old = user
        val editor = file(USER_FILE_PREFIX + userName).edit()
        // Each value is rewritten with the put method matching its runtime type; a Set is cast to
        // Set<String>, the only set type SharedPreferences stores.
        old.all.forEach { (key, value) ->
            @Suppress("UNCHECKED_CAST")
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
            }
        }
        editor.apply()
        // The old file is emptied, not deleted, once the copy is queued.
        old.edit().clear().apply()

        // Switched last, so the user getter pointed at the old file throughout the copy.
        this.userName = userName
    }
}
