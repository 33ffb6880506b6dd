/*
 * Stand-in for PayPal, whose REST API can't be had here, and for the PayPal side of the operator's web API.
 * The operator's API gets the app a PayPal access token (GetPayPalOAuthToken) and saves a card or PayPal account
 * that PayPal's vault holds to the user's wallet. PayPal's vault (<payPalUrl>v2/vault/payment-tokens) takes a card,
 * checked as PayPal would (Luhn, expiry, security code, billing address), and makes its payment token at once
 * (CREATED), or, for the card numbers that data.json's "paypal"."approvalCards" names and for every PayPal
 * account, waits for the user on its approve page (CUSTOMER_ACTION_REQUIRED). Approval makes a card's token
 * APPROVED, to be confirmed by its confirm link, and an account's token CREATED with the e-mail the user signed
 * in with; the page then sends the user to the request's return_url. Each call needs an access token and the
 * device's client metadata id. For a pay-at-end charge to a PayPal account, the operator makes a PayPal order with the
 * account's token (<payPalUrl>v2/checkout/orders); PayPal's capture of it settles the charge.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.time.YearMonth
import java.util.UUID
import java.util.WeakHashMap

internal class PayPalStore {
    /** Access tokens and when each stops working. */
    val accessTokens = mutableMapOf<String, Long>()

    /** The vault's tokens by id. */
    val tokens = mutableMapOf<String, VaultToken>()

    /** The vault token of each PayPal account in a wallet, by payment method id. */
    val methodTokens = mutableMapOf<Long, String>()

    /** Orders that the operator made for charges, by id. */
    val orders = mutableMapOf<String, PayPalOrder>()
}

/** An order for a charge: APPROVED (ready to capture), then COMPLETED. */
internal class PayPalOrder(val id: String, val transactionId: String, var status: String = "APPROVED")

/** A token of the vault: a card (its details) or a PayPal account (its e-mail once approved). */
internal class VaultToken(val id: String, val card: JsonObject?, val returnUrl: String, val cancelUrl: String, var status: String) {
    var email: String? = null
    var saved = false
}

private val payPalStores = WeakHashMap<StubServer, PayPalStore>()

internal val StubServer.payPalStore: PayPalStore
    get() = synchronized(payPalStores) { payPalStores.getOrPut(this) { PayPalStore() } }

val StubServer.payPalUrl: String get() = "http://localhost:$port/paypal/"

private fun StubServer.signedInAccount(call: StubServer.Call): Account =
    profileStore.sessions[call.token] ?: throw StubServer.Refused("Not logged in")

/** The vault's token that the operator is asked to save: made, of the kind asked, and not saved before. */
private fun StubServer.createdToken(call: StubServer.Call, isCard: Boolean): VaultToken {
    val token = payPalStore.tokens[call.body["token"]?.asString]
    if (token == null || token.status != "CREATED" || (token.card != null) != isCard || token.saved) throw StubServer.Refused("PayPal holds no such token")
    token.saved = true
    return token
}

internal fun StubServer.payPalEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "GetPayPalOAuthToken" to { call ->
        signedInAccount(call)
        val seconds = data["paypal"].asJsonObject["tokenSeconds"].asLong
        val token = UUID.randomUUID().toString()
        payPalStore.accessTokens[token] = System.currentTimeMillis() + seconds * 1000
        StubServer.Reply(mapOf("accessToken" to token, "expiresIn" to seconds))
    },
    "SavePayPayCreditCardUsingToken" to { call ->
        val account = signedInAccount(call)
        val card = createdToken(call, true).card!!
        val expiry = YearMonth.parse(call.body["expiry"].asString)
        val method = JsonObject().apply {
            addProperty("paymentMethodId", profileStore.nextPaymentMethodId++)
            addProperty("paymentType", "CREDIT_CARD")
            addProperty("paymentName", "${call.body["type"].asString.lowercase().replaceFirstChar { it.uppercase() }} ending ${call.body["creditCardNumber"].asString}")
            addProperty("paymentDescription", card["name"].asString)
            addProperty("isDefault", account.wallet.isEmpty())
            addProperty("cV2Length", card["security_code"].asString.length)
            add("creditCardData", JsonObject().apply {
                addProperty("expiryMonth", expiry.monthValue)
                addProperty("expiryYear", expiry.year)
            })
        }
        account.wallet += method
        StubServer.Reply(method["paymentMethodId"].asLong)
    },
    "SavePayPalAccountUsingToken" to { call ->
        val account = signedInAccount(call)
        val token = createdToken(call, false)
        if (token.email != call.body["email"]?.asString) throw StubServer.Refused("The e-mail is not the token's")
        val method = JsonObject().apply {
            addProperty("paymentMethodId", profileStore.nextPaymentMethodId++)
            addProperty("paymentType", "PAYPAL")
            addProperty("paymentName", "PayPal")
            addProperty("paymentDescription", token.email)
            addProperty("isDefault", account.wallet.isEmpty())
        }
        account.wallet += method
        payPalStore.methodTokens[method["paymentMethodId"].asLong] = token.id
        StubServer.Reply(method["paymentMethodId"].asLong)
    }
)

/** The operator's PayPal order for a charge to a PayPal account in the wallet: its id. */
internal fun StubServer.payPalOrder(method: JsonObject, transactionId: String): String {
    val token = payPalStore.tokens[payPalStore.methodTokens[method["paymentMethodId"].asLong]]
    if (token?.status != "CREATED") throw StubServer.Refused("PayPal holds no token for this account")
    return PayPalOrder(UUID.randomUUID().toString(), transactionId).also { payPalStore.orders[it.id] = it }.id
}

/** PayPal's REST paths and approve page, and the operator's return and cancel pages, in their own formats. */
internal fun StubServer.payPalPages(http: com.sun.net.httpserver.HttpServer) {
    http.createContext("/paypal/v2/vault/payment-tokens") { exchange ->
        exchange.use {
            val (code, reply) = synchronized(this) { vault(it) }
            send(it, code, "application/json", Gson().toJson(reply))
        }
    }
    http.createContext("/paypal/v2/checkout/orders") { exchange ->
        exchange.use {
            val (code, reply) = synchronized(this) { orders(it) }
            send(it, code, "application/json", Gson().toJson(reply))
        }
    }
    http.createContext("/paypal/approve") { exchange ->
        exchange.use {
            synchronized(this) {
                if (it.requestMethod == "GET") approvePage(it) else approve(it)
            }
        }
    }
    listOf("PayPalReturn" to "PayPal has your approval.", "PayPalCancel" to "You cancelled.").forEach { (page, text) ->
        http.createContext("/api/$page") { exchange ->
            exchange.use { send(it, 200, "text/html", "<html><body>$text Go back to the app.</body></html>") }
        }
    }
}

private fun error(code: Int, name: String, vararg fields: String): Pair<Int, Any> =
    code to mapOf("name" to name, "details" to fields.map { mapOf("field" to it, "issue" to "INVALID_PARAMETER_VALUE") })

/** A call without a live access token or without the client metadata id: PayPal's answer. */
private fun StubServer.refusal(exchange: HttpExchange): Pair<Int, Any>? {
    val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    if ((payPalStore.accessTokens[bearer] ?: 0) < System.currentTimeMillis()) return error(401, "AUTHENTICATION_FAILURE")
    if (exchange.requestHeaders.getFirst("PayPal-Client-Metadata-Id").isNullOrBlank()) return error(400, "INVALID_REQUEST", "PayPal-Client-Metadata-Id")
    return null
}

private fun StubServer.orders(exchange: HttpExchange): Pair<Int, Any> {
    refusal(exchange)?.let { return it }
    val path = exchange.requestURI.path.removePrefix("/paypal/v2/checkout/orders").trim('/').split('/')
    val order = payPalStore.orders[path[0]] ?: return error(404, "RESOURCE_NOT_FOUND")
    if (path.getOrNull(1) == "capture" && exchange.requestMethod == "POST") {
        if (order.status != "APPROVED") return error(422, "ORDER_NOT_APPROVED")
        settle(charges.getValue(order.transactionId))
        order.status = "COMPLETED"
    } else if (path.size != 1 || exchange.requestMethod != "GET") {
        return error(405, "METHOD_NOT_SUPPORTED")
    }
    return 200 to mapOf("id" to order.id, "status" to order.status)
}

private fun StubServer.vault(exchange: HttpExchange): Pair<Int, Any> {
    refusal(exchange)?.let { return it }
    val path = exchange.requestURI.path.removePrefix("/paypal/v2/vault/payment-tokens").trim('/').split('/').filter { it.isNotEmpty() }
    if (path.isEmpty()) return if (exchange.requestMethod == "POST") create(JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject) else error(405, "METHOD_NOT_SUPPORTED")
    val token = payPalStore.tokens[path[0]] ?: return error(404, "RESOURCE_NOT_FOUND")
    return when {
        path.size == 1 && exchange.requestMethod == "GET" -> 200 to tokenJson(token)
        path.getOrNull(1) == "confirm" && exchange.requestMethod == "POST" && token.card != null && token.status == "APPROVED" -> {
            token.status = "CREATED"
            201 to tokenJson(token)
        }
        path.getOrNull(1) == "confirm" -> error(422, "UNPROCESSABLE_ENTITY", "status")
        else -> error(405, "METHOD_NOT_SUPPORTED")
    }
}

/** A new token for a card or a PayPal account; a card's fields are checked first. */
private fun StubServer.create(body: JsonObject): Pair<Int, Any> {
    val source = body["source"]?.asJsonObject ?: return error(400, "INVALID_REQUEST", "source")
    val context = body["application_context"]?.takeIf { it.isJsonObject }?.asJsonObject
    fun url(name: String) = context?.get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    val card = source["card"]?.asJsonObject
    if (card == null && source["paypal"] == null) return error(400, "INVALID_REQUEST", "source")
    val needsApproval = card == null || data["paypal"].asJsonObject["approvalCards"].asJsonArray.any { it.asString == card["number"].asString }
    if (needsApproval && (url("return_url").isEmpty() || url("cancel_url").isEmpty())) return error(422, "UNPROCESSABLE_ENTITY", "application_context")
    if (card != null) {
        fun field(name: String, from: JsonObject = card) = from[name]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val address = card["billing_address"]?.asJsonObject ?: JsonObject()
        val expiry = runCatching { YearMonth.parse(field("expiry")) }.getOrNull()
        val invalid = listOfNotNull(
            "name".takeIf { field("name").isBlank() },
            "number".takeIf { !isLuhnValid(field("number")) },
            "expiry".takeIf { expiry == null || expiry < YearMonth.now() },
            "security_code".takeIf { !field("security_code").matches(Regex("[0-9]{3,4}")) },
            *listOf("address_line_1", "admin_area_2", "postal_code", "country_code").filter { field(it, address).isBlank() }
                .map { "billing_address.$it" }.toTypedArray()
        )
        if (invalid.isNotEmpty()) return error(422, "UNPROCESSABLE_ENTITY", *invalid.map { "source.card.$it" }.toTypedArray())
    }
    val token = VaultToken(UUID.randomUUID().toString(), card, url("return_url"), url("cancel_url"), if (needsApproval) "CUSTOMER_ACTION_REQUIRED" else "CREATED")
    payPalStore.tokens[token.id] = token
    return 201 to tokenJson(token)
}

private fun StubServer.tokenJson(token: VaultToken) = JsonObject().apply {
    val self = "${payPalUrl}v2/vault/payment-tokens/${token.id}"
    addProperty("id", token.id)
    addProperty("status", token.status)
    add("payment_source", JsonObject().apply {
        if (token.card == null) add("paypal", JsonObject().apply { addProperty("email_address", token.email) })
        else add("card", JsonObject().apply {
            val number = token.card["number"].asString
            addProperty("last_digits", number.takeLast(4))
            addProperty("brand", when {
                number.startsWith("4") -> "VISA"
                number.startsWith("34") || number.startsWith("37") -> "AMEX"
                number[0] in "25" -> "MASTERCARD"
                else -> "UNKNOWN"
            })
            addProperty("expiry", token.card["expiry"].asString)
        })
    })
    add("links", JsonArray().apply {
        fun link(rel: String, href: String, method: String) = add(JsonObject().apply {
            addProperty("href", href)
            addProperty("rel", rel)
            addProperty("method", method)
        })
        link("self", self, "GET")
        link("status", self, "GET")
        if (token.status == "CUSTOMER_ACTION_REQUIRED") link("approve", "${payPalUrl}approve?token=${token.id}", "GET")
        if (token.card != null && token.status != "CREATED") link("confirm", "$self/confirm", "POST")
    })
}

/** PayPal's page where the user approves the merchant: signing in with the account's e-mail, for a PayPal account. */
private fun StubServer.approvePage(exchange: HttpExchange) {
    val id = exchange.requestURI.query.orEmpty().removePrefix("token=")
    val token = payPalStore.tokens[id]?.takeIf { it.status == "CUSTOMER_ACTION_REQUIRED" }
        ?: return send(exchange, 404, "text/html", "<html><body>This approval has ended.</body></html>")
    val what = if (token.card == null) "your PayPal account" else "your card ending ${token.card["number"].asString.takeLast(4)}"
    val email = if (token.card == null) """<input type="email" name="email" value="">""" else ""
    send(exchange, 200, "text/html", """<html><body><h1>PayPal</h1><p>Let the app use $what.</p>
        <form method="post" action="${payPalUrl}approve"><input type="hidden" name="token" value="$id">$email
        <button type="submit" name="action" value="approve">Agree and continue</button>
        <button type="submit" name="action" value="cancel">Cancel</button></form></body></html>""")
}

private fun StubServer.approve(exchange: HttpExchange) {
    val form = form(exchange)
    val token = payPalStore.tokens[form["token"]]?.takeIf { it.status == "CUSTOMER_ACTION_REQUIRED" }
        ?: return send(exchange, 404, "text/html", "<html><body>This approval has ended.</body></html>")
    val email = form["email"].orEmpty()
    if (form["action"] == "approve" && token.card == null && !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
        return send(exchange, 422, "text/html", "<html><body>Sign in with your PayPal e-mail.</body></html>")
    }
    val next = if (form["action"] == "approve") {
        token.email = email.ifEmpty { null }
        token.status = if (token.card == null) "CREATED" else "APPROVED"
        token.returnUrl
    } else {
        token.cancelUrl
    }
    exchange.responseHeaders.add("Location", "$next?token=${token.id}")
    exchange.sendResponseHeaders(302, -1)
}
