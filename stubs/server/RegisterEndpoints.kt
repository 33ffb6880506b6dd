/*
 * Stand-in for the registration side of the operator's web API and for its mail service: a validation code for an
 * e-mail address that has no account yet (the "mail" is a line on standard output), the check of that code, and
 * the new account, made in ProfileEndpoints.kt's store with cash (data.json's "profile"."cash") as its wallet's
 * default and answered with a session as a log-in is. The codes are kept in memory until the account is made.
 */
package server

import com.google.gson.JsonObject
import java.util.WeakHashMap
import kotlin.random.Random

internal const val PASSWORD_ENABLED = 0x01
private const val MINIMUM_PASSWORD_LENGTH = 6

internal fun checkPasswordLength(password: String) {
    if (password.length < MINIMUM_PASSWORD_LENGTH) {
        throw StubServer.Refused("The password needs at least $MINIMUM_PASSWORD_LENGTH characters")
    }
}

private val validationCodes = WeakHashMap<StubServer, MutableMap<String, String>>()

private val StubServer.codes: MutableMap<String, String>
    get() = synchronized(validationCodes) { validationCodes.getOrPut(this) { mutableMapOf() } }

/** The code last sent to the address, as its owner reads it in the mail. */
fun StubServer.validationCode(email: String): String? = synchronized(this) { codes[email.lowercase()] }

internal fun StubServer.registerEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "SendValidationCode" to { call ->
        val email = newAddress(call)
        val code = "%06d".format(Random.nextInt(1_000_000))
        codes[email.lowercase()] = code
        println("validation code for $email: $code")
        StubServer.Reply(true)
    },
    "CheckValidationCode" to { call ->
        validatedAddress(call)
        StubServer.Reply(true)
    },
    "Register" to { call ->
        val email = validatedAddress(call)
        val password = call.body.field("password")
        checkPasswordLength(password)
        val profile = JsonObject().apply {
            addProperty("userId", (profileStore.accounts.maxOfOrNull { it.profile["userId"]?.asInt ?: 0 } ?: 0) + 1)
            addProperty("userName", email)
            addProperty("marketingAllowed", false)
            addProperty("verificationMethods", PASSWORD_ENABLED)
            add("termsVersionAccepted", data["profile"].asJsonObject["termsVersion"])
            add("canPayCreditCard", data["profile"].asJsonObject["canPayCreditCard"])
        }
        val account = Account(profile, password)
        account.wallet += data["profile"].asJsonObject["cash"].asJsonObject.deepCopy().apply {
            addProperty("paymentMethodId", profileStore.nextPaymentMethodId++)
        }
        profileStore.accounts += account
        codes.remove(email.lowercase())
        loginReply(account, profileStore.startSession(account))
    }
)

private fun JsonObject.field(key: String): String =
    get(key)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
        ?: throw StubServer.Refused("The request has no $key")

private fun StubServer.newAddress(call: StubServer.Call): String {
    val email = call.body.field("email")
    if (profileStore.accounts.any { it.profile["userName"].asString.equals(email, true) }) {
        throw StubServer.Refused("An account with this e-mail address already exists")
    }
    return email
}

private fun StubServer.validatedAddress(call: StubServer.Call): String {
    val email = newAddress(call)
    if (codes[email.lowercase()] != call.body.field("code")) throw StubServer.Refused("This is not the code that we sent")
    return email
}
