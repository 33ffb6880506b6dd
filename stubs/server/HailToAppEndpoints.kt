/*
 * Stand-in for the hail-to-app side of the operator's web API and for the bank's 3-D Secure page, which can't
 * be had here. Confirming an offer (one that HailToAppSearchOffer gave) charges its pre-authorised amount to
 * the payment method that the search named, which must be in the caller's wallet. A card whose last four digits
 * are those of a card that data.json's "opayo"."threeDSecureCards" names is charged only once the bank approves:
 * the reply names the bank's page (/hailtoapp/3ds), which posts its answer (Approve or Decline) to the return page
 * (/api/ThreeDSecurePaymentComplete), which sends a refusal on to /api/ThreeDSecurePaymentComplete/Refused and drops
 * the refused charge, so that the offer can be paid again. A charge still waiting on the bank is replaced by a new one.
 */
package server

import com.google.gson.JsonObject
import java.util.UUID

internal fun StubServer.hailToAppEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "HailToAppConfirmOffer" to { call ->
        val account = profileStore.sessions[call.token] ?: throw StubServer.Refused("Not logged in")
        val offer = offers[call.body["offerId"].asLong] ?: throw StubServer.Refused("No such offer")
        if (offer["charge"]?.asJsonObject?.get("status")?.asString == "Paid") throw StubServer.Refused("This offer is already paid")
        val asked = offer["request"].asJsonObject["paymentType"].asJsonObject
        val method = account.wallet.firstOrNull {
            it["paymentMethodId"].asLong == asked["paymentMethodId"].asLong && it["paymentType"].asString == asked["paymentType"].asString
        } ?: throw StubServer.Refused("The payment method is not in the wallet")
        val threeDSecure = method["paymentType"].asString == "CREDIT_CARD" &&
            data["opayo"].asJsonObject["threeDSecureCards"].asJsonArray.any { method["paymentName"].asString.endsWith(it.asString.takeLast(4)) }
        val charge = JsonObject().apply {
            addProperty("paymentMethodId", method["paymentMethodId"].asLong)
            addProperty("amount", offer["price"].asBigDecimal)
            addProperty("currency", offer["currency"].asString)
            addProperty("fullName", call.body["fullName"]?.takeUnless { it.isJsonNull }?.asString)
            addProperty("status", if (threeDSecure) "Waiting3DS" else "Paid")
            addProperty("transId", UUID.randomUUID().toString())
        }
        offer.add("charge", charge)
        StubServer.Reply(JsonObject().apply {
            addProperty("bookingId", offer["offerId"].asLong)
            if (threeDSecure) add("threeDSecure", JsonObject().apply {
                addProperty("url", "http://localhost:$port/hailtoapp/3ds")
                addProperty("data", "offerId=${offer["offerId"].asLong}&transId=${charge["transId"].asString}")
            })
        })
    }
)

/** The bank's page, plain forms approving or declining the charge, and the operator's return page, which takes an approved charge, and its refusal page. */
internal fun StubServer.hailToAppPages(http: com.sun.net.httpserver.HttpServer) {
    http.createContext("/hailtoapp/3ds") { exchange ->
        exchange.use {
            val form = form(it)
            val answer = { status: String, button: String ->
                """<form method="post" action="${url}ThreeDSecurePaymentComplete">
                <input type="hidden" name="offerId" value="${form["offerId"]}"><input type="hidden" name="transId" value="${form["transId"]}">
                <input type="hidden" name="transStatus" value="$status"><button type="submit">$button</button></form>"""
            }
            send(it, 200, "text/html", """<html><body><h1>Approve the payment</h1>
                ${answer("Y", "Approve")}${answer("N", "Decline")}</body></html>""")
        }
    }
    http.createContext("/api/ThreeDSecurePaymentComplete") { exchange ->
        exchange.use {
            val form = form(it)
            val paid = synchronized(this) {
                val offer = offers[form["offerId"]?.toLongOrNull()]
                val charge = offer?.get("charge")?.asJsonObject
                if (charge == null || charge["transId"].asString != form["transId"] || charge["status"].asString != "Waiting3DS") false
                else if (form["transStatus"] != "Y") false.also { offer?.remove("charge") }
                else true.also { charge.addProperty("status", "Paid") }
            }
            if (paid) return@use send(it, 200, "text/html", "<html><body>Payment approved</body></html>")
            it.responseHeaders.add("Location", "${url}ThreeDSecurePaymentComplete/Refused")
            it.sendResponseHeaders(303, -1)
        }
    }
    http.createContext("/api/ThreeDSecurePaymentComplete/Refused") { exchange ->
        exchange.use { send(it, 200, "text/html", "<html><body>Payment not approved</body></html>") }
    }
}
