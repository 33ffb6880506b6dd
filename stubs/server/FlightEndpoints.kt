/*
 * Stand-in for the operator server's flight look-ups: the airlines landing at an airport on a day, and an
 * airline's flights landing there that day, from the "airlines" timetable of data.json. The airport is an
 * address of data.json by its locationCode, and must lie in a booking vendor's zone.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset

internal fun StubServer.flightEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "GetAirlines" to { call ->
        StubServer.Reply(JsonArray().apply {
            arrivals(call.body).filter { it.second.isNotEmpty() }.forEach { (airline, _) -> add(airlineReply(airline)) }
        })
    },
    "GetFlightsByAirportAndAirline" to { call ->
        val code = call.body["airlineCode"].asString
        val (airline, flights) = arrivals(call.body).firstOrNull { (airline, _) -> airline["codeIATA"].asString == code || airline["codeICAO"].asString == code }
            ?: throw StubServer.Refused("No airline $code")
        val day = Instant.ofEpochMilli(call.body["date"].asLong).atZone(ZoneOffset.UTC).toLocalDate()
        StubServer.Reply(JsonArray().apply {
            flights.forEach { flight ->
                add(JsonObject().apply {
                    add("flightAirline", airlineReply(airline))
                    addProperty("flightCodeAndNumber", airline["codeIATA"].asString + flight["number"].asString)
                    add("departureAirportCode", flight["from"])
                    add("departureTime", flight["departure"])
                    add("arrivalAirportCode", flight["to"])
                    add("arrivalTime", flight["arrival"])
                    addProperty("arrivalDateUtc", day.atTime(LocalTime.parse(flight["arrival"].asString)).atOffset(ZoneOffset.UTC).toString())
                })
            }
        })
    }
)

/** Each airline with its flights landing at the body's airport (locationCode), which must be in a vendor's zone. */
private fun StubServer.arrivals(body: JsonObject): List<Pair<JsonObject, List<JsonObject>>> {
    val code = body["locationCode"]?.takeUnless { it.isJsonNull }?.asString ?: throw StubServer.Refused("No airport")
    val airport = data["addresses"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["locationCode"]?.asString == code }
        ?: throw StubServer.Refused("No airport $code")
    val position = airport["latitude"].asDouble to airport["longitude"].asDouble
    if (data["bookingVendors"].asJsonArray.none { vendor ->
            vendor.asJsonObject["zones"].asJsonArray.any { zone ->
                zone.asJsonObject.let { km(position, it["latitude"].asDouble to it["longitude"].asDouble) <= it["radiusKm"].asDouble }
            }
        }) throw StubServer.Refused("Airport $code is outside every zone")
    return data["airlines"].asJsonArray.map { it.asJsonObject }.map { airline ->
        airline to airline["flights"].asJsonArray.map { it.asJsonObject }.filter { it["to"].asString == code }
    }
}

private fun airlineReply(airline: JsonObject) = JsonObject().apply {
    listOf("codeIATA", "codeICAO", "name").forEach { add(it, airline[it]) }
}
