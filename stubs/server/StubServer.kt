/*
 * Stand-in for the operator's booking server (the app's web API), which can't be had here.
 * Each endpoint that the app's feed classes call is a POST to <base>/<Name> with a JSON body; the reply is
 * {"<Name>Result": {"content": ..., "status": "Success"|"Failure", "info": {"details": ...}}, "token": ...}.
 * It answers from its own data (data.json beside this file) and from what the app sends, kept in memory.
 * On its own: see the README (port: first argument, else 8090 as the app's server_url resource says).
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class StubServer(port: Int = 0) {
    /** A request that the server refuses: answered with status Failure and these details. */
    class Refused(val details: String) : Exception(details)

    /** A reply: its content and, for log-in and register, the session token. */
    class Reply(val content: Any?, val token: String? = null)

    /** One call: its body and the caller's session token. */
    class Call(val body: JsonObject, val token: String?)

    private val gson = Gson()
    internal val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val data: JsonObject = javaClass.getResourceAsStream("data.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    private val ids = AtomicLong(1000)
    internal val offers = mutableMapOf<Long, JsonObject>()

    /** Each area's endpoints: name -> handler (files beside this one add theirs in init). */
    private val endpoints = mutableMapOf<String, (Call) -> Reply>("HailToAppSearchOffer" to ::searchOffer)

    val port: Int get() = http.address.port
    val url: String get() = "http://localhost:$port/api/"

    init {
        http.createContext("/api/") { exchange -> exchange.use { answer(it) } }
        http.executor = Executors.newCachedThreadPool()
        endpoints += bookingEndpoints()
        endpoints += settingsEndpoints()
        endpoints += addressEndpoints()
        endpoints += profileEndpoints()
        endpoints += signInEndpoints()
        endpoints += registerEndpoints()
        endpoints += cardEndpoints()
        endpoints += cardProviderEndpoints()
        stripePages(http)
        endpoints += hailToAppEndpoints()
        endpoints += flightEndpoints()
        cardPages(http)
        endpoints += trackingEndpoints()
        endpoints += payAtEndEndpoints()
        payAtEndPages(http)
        hailToAppPages(http)
        endpoints += payPalEndpoints()
        payPalPages(http)
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/api/")
        val endpoint = endpoints[name]
        val (code, reply) = try {
            if (endpoint == null) 404 to mapOf("error" to "no endpoint $name")
            else {
                val body = exchange.requestBody.reader().use { JsonParser.parseReader(it) }
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                val result = try {
                    val reply = synchronized(this) { endpoint(Call(if (body.isJsonObject) body.asJsonObject else JsonObject(), token)) }
                    mapOf("content" to reply.content, "status" to "Success") to reply.token
                } catch (e: Refused) {
                    mapOf("status" to "Failure", "info" to mapOf("details" to e.details)) to null
                }
                200 to mapOf("${name}Result" to result.first, "token" to result.second)
            }
        } catch (e: Exception) {
            400 to mapOf("error" to e.toString())
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** An offer from the hailed taxi: its tariff's price for the pre-authorised distance, if it takes the payment. */
    private fun searchOffer(call: Call): Reply {
        val callSign = call.body["callSign"].asString
        val vehicle = data["fleet"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["callSign"].asString.equals(callSign, true) }
            ?: throw Refused("No taxi with call sign $callSign")
        val pickup = call.body["pickupAddress"].asJsonObject
        if (pickup["latitude"].asDouble == 0.0 && pickup["longitude"].asDouble == 0.0) throw Refused("The pickup has no position")
        val paymentType = call.body["paymentType"].asJsonObject["paymentType"].asString
        if (vehicle["payments"].asJsonArray.none { it.asString == paymentType }) throw Refused("This taxi does not take $paymentType")
        val tariff = vehicle["tariff"].asJsonObject
        val price = tariff["flagFall"].asBigDecimal + tariff["perKm"].asBigDecimal * data["preAuthKm"].asBigDecimal
        val offer = JsonObject().apply {
            addProperty("offerId", ids.incrementAndGet())
            addProperty("callSign", vehicle["callSign"].asString)
            addProperty("currency", tariff["currency"].asString)
            addProperty("price", price.setScale(2, java.math.RoundingMode.HALF_UP))
        }
        offers[offer["offerId"].asLong] = offer.deepCopy().apply { add("request", call.body) }
        return Reply(offer)
    }

}

fun main(args: Array<String>) {
    val server = StubServer((args.firstOrNull() ?: System.getProperty("server.port"))?.toInt() ?: 8090).start()
    println("Stand-in server at ${server.url}")
}
