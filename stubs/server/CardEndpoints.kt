/*
 * Stand-in for the card side of the operator's web API and for its card processor (Opayo), whose services can't
 * be had here. The operator's API gives merchant session keys and saves a card that the processor identified to
 * the user's wallet, asking 3-D Secure first for the card numbers that data.json's "opayo"."threeDSecureCards"
 * names; its return page (/api/ThreeDSecureCreditCardCreated) saves such a card once the bank's answer comes.
 * The processor's REST path (<opayoUrl>card-identifiers) takes the card with a session key as bearer, checks it
 * (Luhn, expiry, security code) and issues an identifier; its 3-D Secure page (/opayo/3ds/challenge) is a plain
 * page whose Approve and Decline forms post the bank's answer back to the return page that the request named.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.Base64
import java.util.Calendar
import java.util.UUID
import java.util.WeakHashMap

private const val SESSION_KEY_MILLIS = 400_000L

internal class CardStore {
    /** Merchant session keys and when each stops working. */
    val sessionKeys = mutableMapOf<String, Long>()

    /** The processor's cards by identifier: what the operator may read of them. */
    val cards = mutableMapOf<String, JsonObject>()

    /** Cards waiting for the bank's approval, by card id. */
    val challenges = mutableMapOf<Long, Challenge>()
}

/** A card waiting for the bank: its account and wallet entry, the 3-D Secure id, and the page it was sent to. */
internal class Challenge(val account: Account, val method: JsonObject, val transId: String, val url: String, val body: String)

private val cardStores = WeakHashMap<StubServer, CardStore>()

internal val StubServer.cardStore: CardStore
    get() = synchronized(cardStores) { cardStores.getOrPut(this) { CardStore() } }

val StubServer.opayoUrl: String get() = "http://localhost:$port/opayo/api/v1/"

private fun StubServer.signedIn(call: StubServer.Call): Account =
    profileStore.sessions[call.token] ?: throw StubServer.Refused("Not logged in")

internal fun StubServer.cardEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "CreateOpayoSessionKey" to { call ->
        signedIn(call)
        val key = UUID.randomUUID().toString()
        cardStore.sessionKeys[key] = System.currentTimeMillis() + SESSION_KEY_MILLIS
        StubServer.Reply(key)
    },
    "SaveOpayoCreditCard" to { call ->
        val account = signedIn(call)
        val key = call.body["merchantSessionKey"]?.takeUnless { it.isJsonNull }?.asString
        val card = call.body["cardIdentifier"]?.takeUnless { it.isJsonNull }?.asString?.let { cardStore.cards.remove(it) }
        if (card == null || card["sessionKey"].asString != key) throw StubServer.Refused("The processor does not know this card")
        val (month, year) = card["expiryDate"].asString.chunked(2).map { it.toInt() }
        val method = JsonObject().apply {
            addProperty("paymentMethodId", profileStore.nextPaymentMethodId++)
            addProperty("paymentType", "CREDIT_CARD")
            addProperty("paymentName", "${card["cardType"].asString} ending ${card["lastFourDigits"].asString}")
            addProperty("paymentDescription", card["cardholderName"].asString)
            addProperty("isDefault", account.wallet.isEmpty())
            addProperty("cV2Length", card["securityCodeLength"].asInt)
            add("creditCardData", JsonObject().apply {
                addProperty("expiryMonth", month)
                addProperty("expiryYear", 2000 + year)
            })
        }
        val id = method["paymentMethodId"].asLong
        StubServer.Reply(JsonObject().apply {
            addProperty("cardId", id)
            addProperty("has3DS", card["threeDSecure"].asBoolean)
            if (card["threeDSecure"].asBoolean) {
                val transId = UUID.randomUUID().toString()
                val creq = base64("""{"threeDSServerTransID":"$transId","notificationURL":"${url}ThreeDSecureCreditCardCreated"}""")
                val challenge = Challenge(account, method, transId, "http://localhost:$port/opayo/3ds/challenge", "creq=$creq&threeDSSessionData=$id")
                cardStore.challenges[id] = challenge
                addProperty("url", challenge.url)
                addProperty("body", challenge.body)
            } else {
                account.wallet += method
            }
        })
    }
)

/** The processor's paths and the operator's 3-D Secure return page, which answer in their own formats. */
internal fun StubServer.cardPages(http: com.sun.net.httpserver.HttpServer) {
    http.createContext("/opayo/api/v1/card-identifiers") { exchange ->
        exchange.use {
            val (code, reply) = synchronized(this) { cardIdentifier(it) }
            send(it, code, "application/json", Gson().toJson(reply))
        }
    }
    http.createContext("/opayo/3ds/challenge") { exchange ->
        exchange.use {
            val form = form(it)
            val creq = JsonParser.parseString(String(Base64.getUrlDecoder().decode(form["creq"]))).asJsonObject
            val answer = { status: String, button: String ->
                val cres = base64("""{"threeDSServerTransID":"${creq["threeDSServerTransID"].asString}","transStatus":"$status"}""")
                """<form method="post" action="${creq["notificationURL"].asString}">
                <input type="hidden" name="cres" value="$cres"><input type="hidden" name="threeDSSessionData" value="${form["threeDSSessionData"]}">
                <button type="submit">$button</button></form>"""
            }
            send(it, 200, "text/html", """<html><body><h1>Verify your card</h1>
                ${answer("Y", "Approve")}${answer("N", "Decline")}</body></html>""")
        }
    }
    http.createContext("/api/ThreeDSecureCreditCardCreated") { exchange ->
        exchange.use {
            val form = form(it)
            val cres = JsonParser.parseString(String(Base64.getUrlDecoder().decode(form["cres"]))).asJsonObject
            val approved = synchronized(this) {
                val id = form["threeDSSessionData"]?.toLongOrNull()
                val challenge = cardStore.challenges[id]
                if (challenge == null || challenge.transId != cres["threeDSServerTransID"].asString || cres["transStatus"].asString != "Y") {
                    false
                } else {
                    cardStore.challenges.remove(id)
                    challenge.account.wallet += challenge.method
                    true
                }
            }
            send(it, 200, "text/html", "<html><body>${if (approved) "Card verified" else "Card not verified"}</body></html>")
        }
    }
}

/** The processor's check of a card: 201 with its identifier, 401 for an unknown session key, 422 with the errors. */
private fun StubServer.cardIdentifier(exchange: HttpExchange): Pair<Int, Any> {
    val key = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    if ((cardStore.sessionKeys[key] ?: 0) < System.currentTimeMillis()) {
        return 401 to mapOf("code" to 1002, "description" to "Authentication values are missing or not valid")
    }
    val details = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject["cardDetails"].asJsonObject
    fun field(name: String) = details[name]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    val number = field("cardNumber")
    val expiry = field("expiryDate")
    val errors = listOfNotNull(
        if (field("cardholderName").isBlank()) "cardholderName" to "Missing mandatory field" else null,
        if (!isLuhnValid(number)) "cardNumber" to "Invalid card number" else null,
        if (!isFutureExpiry(expiry)) "expiryDate" to "The expiry date is not valid or has passed" else null,
        if (!field("securityCode").matches(Regex("[0-9]{3,4}"))) "securityCode" to "Invalid security code" else null
    )
    if (errors.isNotEmpty()) {
        return 422 to mapOf("errors" to errors.map { (property, text) -> mapOf("property" to "cardDetails.$property", "description" to text) })
    }
    val identifier = UUID.randomUUID().toString()
    val cardType = when {
        number.startsWith("4") -> "Visa"
        number.startsWith("34") || number.startsWith("37") -> "American Express"
        number[0] in "25" -> "MasterCard"
        else -> "Card"
    }
    cardStore.cards[identifier] = JsonObject().apply {
        addProperty("sessionKey", key)
        addProperty("cardholderName", field("cardholderName").trim())
        addProperty("cardType", cardType)
        addProperty("lastFourDigits", number.takeLast(4))
        addProperty("expiryDate", expiry)
        addProperty("securityCodeLength", field("securityCode").length)
        addProperty("threeDSecure", data["opayo"].asJsonObject["threeDSecureCards"].asJsonArray.any { it.asString == number })
    }
    return 201 to mapOf("cardIdentifier" to identifier, "cardType" to cardType)
}

internal fun isLuhnValid(number: String): Boolean = number.matches(Regex("[0-9]{12,19}")) &&
    number.reversed().mapIndexed { i, c -> ((c - '0') * (i % 2 + 1)).let { if (it > 9) it - 9 else it } }.sum() % 10 == 0

internal fun isFutureExpiry(expiry: String): Boolean {
    if (!expiry.matches(Regex("(0[1-9]|1[0-2])[0-9]{2}"))) return false
    val now = Calendar.getInstance()
    return (2000 + expiry.substring(2).toInt()) * 12 + expiry.substring(0, 2).toInt() >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
}

internal fun base64(text: String): String = Base64.getUrlEncoder().encodeToString(text.toByteArray())

internal fun form(exchange: HttpExchange): Map<String, String> =
    exchange.requestBody.reader().readText().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

internal fun send(exchange: HttpExchange, code: Int, type: String, text: String) {
    val bytes = text.toByteArray()
    exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}
