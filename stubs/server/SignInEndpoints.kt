/*
 * Stand-in for the interactive sign-in of the operator's web API: whether an e-mail address has an account, and
 * log-in with e-mail and password, checked against the accounts that ProfileEndpoints.kt's store keeps.
 */
package server

import com.google.gson.JsonObject

internal fun StubServer.signInEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "CheckEmail" to { call ->
        val email = call.body.text("email")
        StubServer.Reply(profileStore.accounts.any { it.profile["userName"].asString.equals(email, true) })
    },
    "Login" to { call ->
        versionRefusal(call) ?: run {
            val email = call.body.text("email")
            val password = call.body.text("password")
            val account = profileStore.accounts.firstOrNull {
                it.profile["userName"].asString.equals(email, true) && it.password == password
            } ?: throw StubServer.Refused("The e-mail address or password is wrong")
            loginReply(account, profileStore.startSession(account))
        }
    }
)

private fun JsonObject.text(key: String): String =
    get(key)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
        ?: throw StubServer.Refused("The request has no $key")
