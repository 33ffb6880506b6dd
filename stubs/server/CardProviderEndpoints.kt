/*
 * Stand-in for the operator's web API where a card provider other than Opayo took the card: myPOS (the app sends
 * the token that myPOS's SDK stored the card under, with its masked number, scheme and MM/YY expiry) and Stripe (the
 * app sends the id of the payment method that Stripe made; the server reads the card from Stripe). Each saves the
 * card to the signed-in user's wallet and answers its payment method id.
 * Also stands in for Stripe's REST API, which can't be had here (<stripeUrl>v1/payment_methods): with the
 * publishable key of data.json's preferences as bearer, it checks the card (Luhn, expiry, security code) and makes
 * a card payment method, answered in Stripe's shape (402 with Stripe's error for a card it refuses). A pay-at-end
 * charge to a Stripe card is a payment intent that the app confirms (<stripeUrl>v1/payment_intents/<id>/confirm with
 * its client secret), which settles the charge.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.WeakHashMap

/** Stripe's payment methods by id. */
private val stripeStores = WeakHashMap<StubServer, MutableMap<String, JsonObject>>()

internal val StubServer.stripePaymentMethods: MutableMap<String, JsonObject>
    get() = synchronized(stripeStores) { stripeStores.getOrPut(this) { mutableMapOf() } }

val StubServer.stripeUrl: String get() = "http://localhost:$port/stripe/"

private fun StubServer.account(call: StubServer.Call): Account =
    profileStore.sessions[call.token] ?: throw StubServer.Refused("Not logged in")

/** A new card in the account's wallet (the first method becomes the default); its payment method id. */
private fun StubServer.saveCard(account: Account, type: String, last4: String, holder: String, month: Int, year: Int, token: String): Long {
    val id = profileStore.nextPaymentMethodId++
    account.wallet += JsonObject().apply {
        addProperty("paymentMethodId", id)
        addProperty("paymentType", "CREDIT_CARD")
        addProperty("paymentName", "$type ending $last4")
        addProperty("paymentDescription", holder)
        addProperty("isDefault", account.wallet.isEmpty())
        addProperty("token", token)
        add("creditCardData", JsonObject().apply {
            addProperty("expiryMonth", month)
            addProperty("expiryYear", year)
        })
    }
    return id
}

internal fun StubServer.cardProviderEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "SaveMyPosCreditCardUsingToken" to { call ->
        val account = account(call)
        val token = call.body["token"]?.takeUnless { it.isJsonNull }?.asString ?: throw StubServer.Refused("No card token")
        val expiry = Regex("(0[1-9]|1[0-2])/([0-9]{2})").matchEntire(call.body["expiryDate"].asString)
            ?: throw StubServer.Refused("The expiry date is not valid")
        val holder = listOf("firstName", "lastName").mapNotNull { call.body[it]?.takeUnless { v -> v.isJsonNull }?.asString }.joinToString(" ")
        StubServer.Reply(saveCard(account, call.body["cardType"].asString, call.body["cardNumber"].asString.takeLast(4), holder,
            expiry.groupValues[1].toInt(), 2000 + expiry.groupValues[2].toInt(), token))
    },
    "SaveStripeCreditCardUsingToken" to { call ->
        val account = account(call)
        val token = call.body["token"]?.takeUnless { it.isJsonNull }?.asString
        val card = stripePaymentMethods[token]?.get("card")?.asJsonObject ?: throw StubServer.Refused("Stripe does not know this card")
        val holder = listOf("firstName", "lastName").mapNotNull { call.body[it]?.takeUnless { v -> v.isJsonNull }?.asString }.joinToString(" ")
        val brand = mapOf("visa" to "Visa", "mastercard" to "MasterCard", "amex" to "American Express")[card["brand"].asString] ?: "Card"
        StubServer.Reply(saveCard(account, brand, card["last4"].asString, holder, card["exp_month"].asInt, card["exp_year"].asInt, token!!))
    }
)

/** Stripe's payment intents by id: the pay-at-end transaction each charges, and its client secret. */
private val stripeIntentStores = WeakHashMap<StubServer, MutableMap<String, Pair<String, String>>>()

private val StubServer.stripeIntents: MutableMap<String, Pair<String, String>>
    get() = synchronized(stripeIntentStores) { stripeIntentStores.getOrPut(this) { mutableMapOf() } }

/** For a card that Stripe holds: a payment intent for the charge [transactionId], and its client secret; else null. */
internal fun StubServer.stripePaymentIntent(method: JsonObject, transactionId: String): String? {
    if (method["token"]?.asString?.let { stripePaymentMethods[it] } == null) return null
    val id = "pi_" + UUID.randomUUID().toString().replace("-", "").take(24)
    val secret = id + "_secret_" + UUID.randomUUID().toString().replace("-", "").take(24)
    stripeIntents[id] = transactionId to secret
    return secret
}

internal fun StubServer.stripePages(http: com.sun.net.httpserver.HttpServer) {
    http.createContext("/stripe/v1/") { exchange ->
        exchange.use {
            val key = it.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val body = JsonParser.parseReader(it.requestBody.reader()).asJsonObject
            val path = it.requestURI.path.removePrefix("/stripe/v1/")
            val (code, reply) = synchronized(this) {
                when {
                    key != data["preferences"].asJsonObject["stripePublishableKey"].asString ->
                        401 to stripeError("invalid_request_error", "Invalid API Key provided")
                    path == "payment_methods" -> createPaymentMethod(body)
                    path.startsWith("payment_intents/") && path.endsWith("/confirm") -> confirmPaymentIntent(path.split("/")[1], body)
                    else -> 404 to stripeError("invalid_request_error", "Unrecognized request URL")
                }
            }
            send(it, code, "application/json", Gson().toJson(reply))
        }
    }
}

private fun StubServer.confirmPaymentIntent(id: String, body: JsonObject): Pair<Int, JsonObject> {
    val (transactionId, secret) = stripeIntents[id] ?: return 404 to stripeError("invalid_request_error", "No such payment_intent")
    if (body["client_secret"]?.asString != secret) return 400 to stripeError("invalid_request_error", "Invalid client_secret")
    charges[transactionId]?.takeIf { it.status == "Pending" }?.let { settle(it) }
    return 200 to JsonObject().apply {
        addProperty("id", id)
        addProperty("object", "payment_intent")
        addProperty("status", if (charges[transactionId]?.status == "Accepted") "succeeded" else "requires_payment_method")
    }
}

private fun stripeError(type: String, message: String) = JsonObject().apply {
    add("error", JsonObject().apply {
        addProperty("type", type)
        addProperty("message", message)
    })
}

private fun StubServer.createPaymentMethod(body: JsonObject): Pair<Int, JsonObject> {
    val card = body["card"]?.asJsonObject ?: return 400 to stripeError("invalid_request_error", "Missing required param: card.")
    val number = card["number"]?.asString.orEmpty()
    val month = card["exp_month"]?.asInt ?: 0
    val year = card["exp_year"]?.asInt ?: 0
    val error = when {
        !isLuhnValid(number) -> "Your card number is incorrect."
        month !in 1..12 || !isFutureExpiry("%02d%02d".format(month, year % 100)) -> "Your card's expiration date is incorrect."
        card["cvc"]?.asString?.matches(Regex("[0-9]{3,4}")) != true -> "Your card's security code is incorrect."
        else -> null
    }
    if (error != null) return 402 to stripeError("card_error", error)
    val method = JsonObject().apply {
        addProperty("id", "pm_" + UUID.randomUUID().toString().replace("-", "").take(24))
        addProperty("object", "payment_method")
        addProperty("type", "card")
        add("card", JsonObject().apply {
            addProperty("brand", when {
                number.startsWith("4") -> "visa"
                number.startsWith("34") || number.startsWith("37") -> "amex"
                number[0] in "25" -> "mastercard"
                else -> "unknown"
            })
            addProperty("last4", number.takeLast(4))
            addProperty("exp_month", month)
            addProperty("exp_year", year)
        })
    }
    stripePaymentMethods[method["id"].asString] = method
    return 200 to method
}
