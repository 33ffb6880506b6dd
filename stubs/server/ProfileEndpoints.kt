/*
 * Stand-in for the profile and wallet side of the operator's web API: the app-version check, log-in (the e-mail
 * and password that older app versions stored, or a session token), push-token registration, profile and photo
 * saves, a password for an account without one, account deletion with the reason for leaving, and each account's
 * payment methods. Accounts, sessions and wallets are kept in memory in its
 * ProfileStore, which starts with no accounts; the oldest app version served, the terms version and the business
 * accounts that can join a wallet, with the travel programmes of those that are travel accounts and whether the app
 * shows their quotes and their completed bookings' prices, come from data.json ("profile", "businessAccounts").
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID
import java.util.WeakHashMap

/** A user's account: profile (the app's UserProfile shape), password, wallet and device tokens. */
internal class Account(val profile: JsonObject, var password: String) {
    val wallet = mutableListOf<JsonObject>()
    val deviceTokens = mutableSetOf<String>()
    var image: ByteArray? = null
}

internal class ProfileStore {
    val accounts = mutableListOf<Account>()
    val sessions = mutableMapOf<String, Account>()
    val leavingReasons = mutableListOf<String>()
    var nextPaymentMethodId = 1L

    /** A new session for the account; its token is what the app sends from then on. */
    fun startSession(account: Account): String = UUID.randomUUID().toString().also { sessions[it] = account }
}

private val profileStores = WeakHashMap<StubServer, ProfileStore>()

internal val StubServer.profileStore: ProfileStore
    get() = synchronized(profileStores) { profileStores.getOrPut(this) { ProfileStore() } }

internal fun StubServer.profileEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "CheckForceUpdate" to { call ->
        val outOfDate = isOutOfDate(call)
        StubServer.Reply(JsonObject().apply {
            addProperty("isVersionOutOfDate", outOfDate)
            if (outOfDate) addProperty("url", profileData["updateUrl"].asString)
        })
    },
    "LegacyLogin" to { call ->
        versionRefusal(call) ?: run {
            val userName = call.body.string("userName")
            val password = call.body.string("password")
            val account = profileStore.accounts.firstOrNull {
                it.profile["userName"].asString.equals(userName, true) && it.password == password
            } ?: throw StubServer.Refused("Unknown e-mail or wrong password")
            loginReply(account, profileStore.startSession(account))
        }
    },
    "GetMyProfile" to { call ->
        versionRefusal(call) ?: run {
            val token = call.body.string("token")
            loginReply(profileStore.sessions[token] ?: throw StubServer.Refused("The session has ended"), token)
        }
    },
    "RegisterDeviceForToken" to { call ->
        account(call).deviceTokens += call.body.string("deviceToken")
        StubServer.Reply(true)
    },
    "UnRegisterDeviceForToken" to { call ->
        account(call).deviceTokens -= call.body.string("deviceToken")
        StubServer.Reply(true)
    },
    "SaveProfile" to { call ->
        val profile = account(call).profile
        call.body["userName"]?.takeUnless { it.isJsonNull }?.asString?.let { userName ->
            if (!userName.contains('@')) throw StubServer.Refused("The e-mail address is not valid")
            if (profileStore.accounts.any { it.profile !== profile && it.profile["userName"].asString.equals(userName, true) }) {
                throw StubServer.Refused("Another account has the e-mail address $userName")
            }
            profile.addProperty("userName", userName)
        }
        listOf("firstName", "lastName", "telephone", "countryId", "marketingAllowed").forEach { key ->
            call.body[key]?.takeUnless { it.isJsonNull }?.let { profile.add(key, it) }
        }
        call.body["termsAcceptedUpdate"]?.takeUnless { it.isJsonNull }?.let { profile.add("termsVersionAccepted", it) }
        StubServer.Reply(profileView(profile))
    },
    "UploadPassengerImage" to { call ->
        val image = try {
            Base64.getDecoder().decode(call.body.string("image"))
        } catch (e: IllegalArgumentException) {
            throw StubServer.Refused("The image is not base64")
        }
        if (image.isEmpty()) throw StubServer.Refused("The image is empty")
        account(call).image = image
        StubServer.Reply(true)
    },
    "AddPassword" to { call ->
        val account = account(call)
        if (account.password.isNotEmpty()) throw StubServer.Refused("The account has a password already")
        val password = call.body.string("password").ifEmpty { throw StubServer.Refused("The request has no password") }
        checkPasswordLength(password)
        account.password = password
        account.profile.addProperty("verificationMethods", (account.profile["verificationMethods"]?.asInt ?: 0) or PASSWORD_ENABLED)
        StubServer.Reply(true)
    },
    "DeleteAccount" to { call ->
        val account = account(call)
        val reason = call.body.string("reason").ifBlank { throw StubServer.Refused("The request has no reason") }
        profileStore.accounts -= account
        profileStore.sessions.values.removeAll { it === account }
        profileStore.leavingReasons += reason
        StubServer.Reply(true)
    },
    "GetMyWallet" to { call ->
        StubServer.Reply(JsonObject().apply {
            add("wallet", JsonArray().apply { account(call).wallet.forEach { add(it) } })
            add("supportedPaymentMethods", profileData["supportedPaymentMethods"])
        })
    },
    "SetDefaultPaymentMethod" to { call ->
        val wallet = account(call).wallet
        val chosen = paymentMethod(wallet, call.body)
        wallet.forEach { it.addProperty("isDefault", it === chosen) }
        StubServer.Reply(true)
    },
    "DeletePaymentMethod" to { call ->
        val wallet = account(call).wallet
        val method = paymentMethod(wallet, call.body)
        wallet.remove(method)
        StubServer.Reply(JsonObject().apply {
            add("paymentMethodId", method["paymentMethodId"])
            add("paymentType", method["paymentType"])
        })
    },
    "ValidateAccount" to { call -> StubServer.Reply(businessAccount(call.body)["accountName"].asString) },
    "SaveAccount" to { call ->
        val wallet = account(call).wallet
        val business = businessAccount(call.body)
        val accountId = business["accountId"].asString
        if (wallet.any { it["accountId"]?.asString == accountId }) throw StubServer.Refused("The account is already in the wallet")
        val method = JsonObject().apply {
            addProperty("paymentMethodId", profileStore.nextPaymentMethodId++)
            addProperty("paymentType", "PERSONAL_ACCOUNT")
            addProperty("paymentName", call.body.string("accountName"))
            addProperty("paymentDescription", accountId)
            addProperty("accountId", accountId)
            addProperty("isTravelAccount", business.has("travelPrograms"))
            listOf("showBookingQuotes", "showBookingPricesOnComplete").forEach { add(it, business[it]) }
            addProperty("isDefault", wallet.isEmpty())
        }
        wallet += method
        StubServer.Reply(method["paymentMethodId"].asLong)
    }
)

private val StubServer.profileData: JsonObject
    get() = data["profile"].asJsonObject

private fun JsonObject.string(key: String): String =
    get(key)?.takeUnless { it.isJsonNull }?.asString ?: throw StubServer.Refused("The request has no $key")

/** The signed-in user's name: each user's data on this server is kept under it, whatever the session. */
internal fun StubServer.signedInUser(call: StubServer.Call): String? = profileStore.sessions[call.token]?.profile?.get("userName")?.asString

internal fun StubServer.user(call: StubServer.Call): String = signedInUser(call) ?: throw StubServer.Refused("Not logged in")

private fun StubServer.account(call: StubServer.Call): Account =
    call.token?.let { profileStore.sessions[it] } ?: throw StubServer.Refused("Not logged in")

/** The app version that the request sends is older than the oldest one served. */
private fun StubServer.isOutOfDate(call: StubServer.Call): Boolean {
    val version = call.body.string("appVersion").split('.').map { it.toIntOrNull() ?: 0 }
    val minimum = profileData["minimumAppVersion"].asString.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(version.size, minimum.size)) {
        val difference = version.getOrElse(i) { 0 } - minimum.getOrElse(i) { 0 }
        if (difference != 0) return difference < 0
    }
    return false
}

/** A log-in from an app version too old is answered with where to update, and no session. */
internal fun StubServer.versionRefusal(call: StubServer.Call): StubServer.Reply? =
    if (!isOutOfDate(call)) null
    else StubServer.Reply(JsonObject().apply {
        addProperty("isVersionOutOfDate", true)
        addProperty("updateUrl", profileData["updateUrl"].asString)
    })

internal fun StubServer.loginReply(account: Account, token: String) =
    StubServer.Reply(JsonObject().apply { add("profile", profileView(account.profile)) }, token)

/** The profile as the app reads it, with the terms version now in force. */
private fun StubServer.profileView(profile: JsonObject): JsonObject = profile.deepCopy().apply {
    add("currentSystemTermsVersion", profileData["termsVersion"])
}

private fun paymentMethod(wallet: List<JsonObject>, body: JsonObject): JsonObject {
    val id = body["paymentMethodId"].asLong
    val type = body.string("paymentType")
    return wallet.firstOrNull { it["paymentMethodId"].asLong == id && it["paymentType"].asString == type }
        ?: throw StubServer.Refused("No payment method $type $id in the wallet")
}

/** The travel programmes of the wallet's business account [paymentMethodId]; none for other accounts. */
internal fun StubServer.travelPrograms(call: StubServer.Call, paymentMethodId: Long): JsonArray {
    val accountId = account(call).wallet.firstOrNull { it["paymentMethodId"].asLong == paymentMethodId }?.get("accountId")?.asString
    return data["businessAccounts"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["accountId"].asString == accountId }
        ?.get("travelPrograms")?.asJsonArray ?: JsonArray()
}

private fun StubServer.businessAccount(body: JsonObject): JsonObject {
    val accountId = body.string("accountId")
    val password = body.string("password")
    return data["businessAccounts"].asJsonArray.map { it.asJsonObject }.firstOrNull {
        it["accountId"].asString.equals(accountId, true) && it["password"].asString == password
    } ?: throw StubServer.Refused("Unknown account or wrong password")
}
