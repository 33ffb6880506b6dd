package com.ralvirex.premiumapp3

/**
 * Addresses of the app's web API. The base is the string resource server_url; the system property
 * server.url, where set, points the app at another server (tests, the start command).
 */
object AppGlobals {
    private val baseUrl: String
        get() = System.getProperty("server.url") ?: ApplicationInstance.context.getString(R.string.server_url)

    val hailToAppSearchOffer get() = "${baseUrl}HailToAppSearchOffer"
    val hailToAppConfirmOffer get() = "${baseUrl}HailToAppConfirmOffer"
}
