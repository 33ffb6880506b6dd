/*
 * Stand-in for the Bugsee bug-reporting SDK (com.bugsee:bugsee-android), whose service can't be had here:
 * it keeps the user's e-mail and attributes that reports would carry.
 */
package com.bugsee.library

object Bugsee {
    private val attributes = mutableMapOf<String, Any?>()
    private var email: String? = null

    @JvmStatic
    fun setAttribute(key: String, value: Any?) {
        attributes[key] = value
    }

    @JvmStatic
    fun setEmail(email: String?) {
        this.email = email
    }
}
