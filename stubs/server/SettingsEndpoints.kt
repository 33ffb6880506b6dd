/*
 * Stand-in for the operator server's app-preferences call: the operator's settings for the app (tag
 * line, colours, payment provider and feature switches, countries, vehicle types), from the
 * "preferences" object of data.json.
 */
package server

internal fun StubServer.settingsEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "AppPreferences" to { _ -> StubServer.Reply(data["preferences"].asJsonObject) }
)
