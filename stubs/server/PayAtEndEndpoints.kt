/*
 * Stand-in for the operator's pay-at-end side of its web API and for the card processor's charge (Opayo): PayAtEnd
 * charges a PaymentRequired booking's fare plus the tip to a wallet method, first through the processor's 3-D Secure
 * page for the cards that data.json's "opayo"."threeDSecureCards" names; the processor declines the cards that
 * "opayo"."declinedCards" names. CheckTransactionStatus answers the charge's state; once accepted, the booking holds
 * what was paid and its Completed event is recorded. A PayPal account's charge waits for PayPal's capture of its order.
 */
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.util.Base64
import java.util.UUID
import java.util.WeakHashMap

/** A charge: whose booking, how much, and Pending, Accepted or Failed. */
internal class Charge(val user: String, val bookingId: Int, val amount: BigDecimal, val declined: Boolean, var status: String = "Pending")

private val chargeStores = WeakHashMap<StubServer, MutableMap<String, Charge>>()

internal val StubServer.charges: MutableMap<String, Charge>
    get() = synchronized(chargeStores) { chargeStores.getOrPut(this) { mutableMapOf() } }

private fun StubServer.cardsIn(list: String, method: JsonObject): Boolean =
    method["paymentType"].asString == "CREDIT_CARD" &&
        data["opayo"].asJsonObject[list].asJsonArray.any { method["paymentName"].asString.endsWith(it.asString.takeLast(4)) }

internal fun StubServer.settle(charge: Charge) {
    if (charge.declined) {
        charge.status = "Failed"
        return
    }
    charge.status = "Accepted"
    bookingStore.bookings(charge.user).first { it["bookingId"].asInt == charge.bookingId }.addProperty("paid", charge.amount)
    moveBooking(charge.user, charge.bookingId, "Completed")
}

internal fun StubServer.payAtEndEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "PayAtEnd" to { call ->
        val user = user(call)
        val account = profileStore.sessions.getValue(call.token!!)
        val bookingId = call.body["bookingId"].asInt
        val booking = bookingStore.bookings(user).firstOrNull { it["bookingId"].asInt == bookingId }
        if (booking?.get("status")?.asString != "PaymentRequired") throw StubServer.Refused("No payment is due on booking $bookingId")
        val method = account.wallet.firstOrNull { it["paymentMethodId"].asLong == call.body["paymentMethodId"].asLong }
            ?: throw StubServer.Refused("No such payment method")
        val cv2Length = method["cV2Length"]?.asInt ?: 0
        val cv2 = call.body["cv2"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        if (cv2Length > 0 && !cv2.matches(Regex("[0-9]{$cv2Length}"))) throw StubServer.Refused("Invalid security code")
        val tip = call.body["tip"]?.takeUnless { it.isJsonNull }?.asBigDecimal ?: BigDecimal.ZERO
        val charge = Charge(user, bookingId, booking["fare"].asBigDecimal + tip, cardsIn("declinedCards", method))
        val transactionId = UUID.randomUUID().toString()
        charges[transactionId] = charge
        val orderId = if (method["paymentType"].asString == "PAYPAL") payPalOrder(method, transactionId) else null
        val stripeClientSecret = stripePaymentIntent(method, transactionId)
        val takenElsewhere = orderId != null || stripeClientSecret != null
        val threeDS = !takenElsewhere && cardsIn("threeDSecureCards", method)
        if (!threeDS && !takenElsewhere) settle(charge)
        StubServer.Reply(JsonObject().apply {
            addProperty("transactionId", transactionId)
            addProperty("has3DS", threeDS)
            orderId?.let { addProperty("orderId", it) }
            addProperty("stripeClientSecret", stripeClientSecret)
            if (threeDS) {
                val creq = base64("""{"threeDSServerTransID":"$transactionId","notificationURL":"${url}ThreeDSecureCreditCardCreated/PayAtEnd"}""")
                addProperty("url", "http://localhost:$port/opayo/3ds/challenge")
                addProperty("body", "creq=$creq&threeDSSessionData=$transactionId")
            }
        })
    },
    "CheckTransactionStatus" to { call ->
        user(call)
        val charge = charges[call.body["transactionId"].asString] ?: throw StubServer.Refused("No such transaction")
        StubServer.Reply(JsonObject().apply {
            addProperty("transactionStatus", charge.status)
            if (charge.status == "Failed") addProperty("message", "The card was declined")
        })
    }
)

/** The operator's 3-D Secure return page for a charge: the bank's approval settles it, anything else fails it. */
internal fun StubServer.payAtEndPages(http: com.sun.net.httpserver.HttpServer) {
    http.createContext("/api/ThreeDSecureCreditCardCreated/PayAtEnd") { exchange ->
        exchange.use {
            val form = form(it)
            val cres = JsonParser.parseString(String(Base64.getUrlDecoder().decode(form["cres"]))).asJsonObject
            val approved = synchronized(this) {
                val charge = charges[form["threeDSSessionData"]]
                val ok = charge != null && charge.status == "Pending" && cres["transStatus"].asString == "Y" &&
                    cres["threeDSServerTransID"].asString == form["threeDSSessionData"]
                if (ok) settle(charge!!) else if (charge?.status == "Pending") charge.status = "Failed"
                ok
            }
            send(it, 200, "text/html", "<html><body>${if (approved) "Payment verified" else "Payment not verified"}</body></html>")
        }
    }
}
