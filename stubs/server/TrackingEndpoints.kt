/*
 * Stand-in for the operator's dispatch and routing side of its web API: a clock moves each placed booking on
 * (a car is dispatched, drives its route to the pickup, arrives, takes the passenger on board and drives to the
 * destination), recording each status change as an event (moveBooking); it answers the car's details and position,
 * routes (straight legs between the stops, interpolated and encoded as polylines, timed by the local vendor's
 * speed), snap to road (points onto the booking's route), and cancel, release and rate, which it keeps on the booking.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

private typealias Point = Pair<Double, Double>

private const val DISPATCH_AFTER_MS = 10_000L
private const val DISPATCH_BEFORE_PICKUP_MS = 15 * 60_000L
private const val BOARDING_MS = 60_000L
private const val STEP_M = 50.0
private val ON_THE_ROAD = listOf("Dispatched", "VehicleArrived", "PassengerOnBoard")

internal fun StubServer.trackingEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> {
    Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
        .scheduleAtFixedRate({ synchronized(this) { moveBookings(System.currentTimeMillis()) } }, 1, 1, TimeUnit.SECONDS)
    return mapOf(
        "GetCarDetails" to { call -> StubServer.Reply(car(call)) },
        "GetCarLocation" to { call -> StubServer.Reply(car(call)) },
        "GetBookingRoute" to { call ->
            val booking = booking(call)
            val route = route(booking) ?: throw StubServer.Refused("No route")
            val metres = booking["driven"]?.asDouble ?: length(route)
            val driven = route.filterIndexed { i, _ -> length(route.take(i + 1)) <= metres } + pointAt(route, metres).first
            StubServer.Reply(JsonObject().apply { addProperty("bookingRoute", encode(driven)) })
        },
        "GetRouteSnapToRoad" to { call -> StubServer.Reply(snap(call.body["path"].asJsonArray, route(booking(call)))) },
        "GetPointSnapToRoad" to { call ->
            val callSign = call.body["callSign"].asString
            val booking = bookingStore.bookings(user(call)).firstOrNull {
                it.car()?.get("vehicleCallSign")?.asString == callSign && it["status"].asString in ON_THE_ROAD
            }
            StubServer.Reply(snap(call.body["path"].asJsonArray, booking?.let(::route)))
        },
        "GetGoogleRoute" to { call ->
            val stops = listOf("start", "via1", "via2", "end").mapNotNull { call.body.point(it) }
            val route = legs(stops)
            StubServer.Reply(JsonObject().apply {
                addProperty("route", encode(route))
                addProperty("durationInSeconds", (length(route) / speed()).roundToLong())
            })
        },
        "AppCancelBooking" to { call ->
            val booking = booking(call)
            if (booking["status"].asString !in listOf("Booked", "Dispatched", "VehicleArrived")) throw StubServer.Refused("Too late to cancel")
            moveBooking(user(call), booking["bookingId"].asInt, "Cancelled")
            StubServer.Reply(booking)
        },
        "ReleaseBooking" to { call -> StubServer.Reply(booking(call).apply { addProperty("releasedAt", System.currentTimeMillis()) }) },
        "RateJourney" to { call ->
            val booking = booking(call)
            if (booking["status"].asString != "Completed") throw StubServer.Refused("Not completed")
            booking.addProperty("vendorRating", call.body["starRating"].asInt)
            booking.add("feedback", call.body["feedback"])
            StubServer.Reply(booking)
        }
    )
}

private fun StubServer.booking(call: StubServer.Call): JsonObject {
    val bookingId = call.body["bookingId"].asInt
    return bookingStore.bookings(user(call)).firstOrNull { it["bookingId"].asInt == bookingId }
        ?: throw StubServer.Refused("No booking $bookingId")
}

private fun JsonObject.car(): JsonObject? = get("vehicleDetails")?.takeUnless(JsonElement::isJsonNull)?.asJsonObject

/** The car of the fleet ("cars" in data.json) that drives [booking]: the one it holds, else one that no booking on the road holds. */
internal fun StubServer.carFor(booking: JsonObject): JsonObject? {
    val held = bookingStore.users().flatMap(bookingStore::bookings)
        .filter { it !== booking && it["status"]?.asString in ON_THE_ROAD }.map { it.car()?.get("vehicleCallSign") }
    val cars = data["cars"].asJsonArray.map { it.asJsonObject }
    return booking.car() ?: cars.indices.map { cars[(booking["bookingId"].asInt + it) % cars.size] }.firstOrNull { it["vehicleCallSign"] !in held }
}

private fun StubServer.car(call: StubServer.Call) = booking(call).car() ?: throw StubServer.Refused("No car yet")

private fun JsonObject.point(key: String): Point? =
    get(key)?.takeUnless(JsonElement::isJsonNull)?.asJsonObject?.let { it["latitude"].asDouble to it["longitude"].asDouble }

private fun json(p: Point) = JsonObject().apply { addProperty("latitude", p.first); addProperty("longitude", p.second) }

/** Metres between two points (great circle). */
private fun metres(a: Point, b: Point): Double {
    val rad = Math.PI / 180
    val h = sin((b.first - a.first) * rad / 2).pow(2) +
            cos(a.first * rad) * cos(b.first * rad) * sin((b.second - a.second) * rad / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(h))
}

private fun length(route: List<Point>) = route.zipWithNext(::metres).sum()

/** Straight legs between the stops, with a point every STEP_M metres. */
private fun legs(stops: List<Point>): List<Point> = stops.zipWithNext { a, b ->
    val n = maxOf(1, (metres(a, b) / STEP_M).toInt())
    (0 until n).map { i -> a.first + (b.first - a.first) * i / n to a.second + (b.second - a.second) * i / n }
}.flatten() + listOfNotNull(stops.lastOrNull())

/** Metres per second of the local vendor's cars. */
private fun StubServer.speed() = data["bookingVendors"].asJsonArray.first().asJsonObject["averageSpeedKmh"].asDouble / 3.6

/** The car's start, a little north-east of the pickup, then the pickup and the destination. */
private fun route(booking: JsonObject): List<Point>? {
    val pickup = booking.point("pickup") ?: return null
    val start = pickup.first + 0.009 to pickup.second + 0.009
    return legs(listOfNotNull(start, pickup, booking.point("destination")))
}

/** Each path point moved onto the nearest point of the route, in order; without a route the path as it is. */
private fun snap(path: JsonArray, route: List<Point>?) = path.map { element ->
    val p = element.asJsonObject.let { it["latitude"].asDouble to it["longitude"].asDouble }
    JsonObject().apply { add("point", json(route?.minByOrNull { metres(it, p) } ?: p)) }
}

/** Google's polyline encoding. */
private fun encode(route: List<Point>): String {
    val out = StringBuilder()
    var last = 0L to 0L
    route.forEach { (lat, lng) ->
        val next = (lat * 1e5).roundToLong() to (lng * 1e5).roundToLong()
        listOf(next.first - last.first, next.second - last.second).forEach { delta ->
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) {
                out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
                v = v shr 5
            }
            out.append((v + 63).toInt().toChar())
        }
        last = next
    }
    return out.toString()
}

/**
 * The clock: each placed booking gets a car DISPATCH_AFTER_MS after it is first seen, a pre-booking not before
 * DISPATCH_BEFORE_PICKUP_MS ahead of its pickup unless released (then at once), which drives to the pickup at
 * the vendor's speed, waits BOARDING_MS there and drives on to the destination, where a pay-at-end booking's fare is due.
 */
private fun StubServer.moveBookings(now: Long) {
    bookingStore.users().forEach { user ->
        bookingStore.bookings(user).toList().forEach { booking ->
            val status = booking["status"]?.asString
            val route = route(booking)
            if (status !in listOf("Booked", "Dispatched", "VehicleArrived", "PassengerOnBoard") || route == null) return@forEach
            if (!booking.has("placedAt")) booking.addProperty("placedAt", now)
            val pickupDate = booking["pickupDate"]?.takeUnless(JsonElement::isJsonNull)?.asLong ?: 0
            val dispatchAt = booking["releasedAt"]?.asLong ?: maxOf(booking["placedAt"].asLong + DISPATCH_AFTER_MS, pickupDate - DISPATCH_BEFORE_PICKUP_MS)
            val elapsed = now - dispatchAt
            if (elapsed < 0) return@forEach
            val pickupMetres = length(route.take(route.indexOf(booking.point("pickup")) + 1))
            val boarding = speed() * BOARDING_MS / 1000
            val total = elapsed / 1000.0 * speed()
            val driven = if (total < pickupMetres) total else maxOf(pickupMetres, total - boarding)
            val next = when {
                total < pickupMetres -> "Dispatched"
                total < pickupMetres + boarding -> "VehicleArrived"
                driven < length(route) -> "PassengerOnBoard"
                booking["isPayAtEnd"]?.asBoolean == true -> "PaymentRequired".also { booking.add("fare", booking["price"]) }
                else -> "Completed"
            }
            val at = pointAt(route, driven)
            val car = (carFor(booking)?.deepCopy() ?: return@forEach).apply {
                add("vehicleLatLng", json(at.first))
                addProperty("vehicleHeading", at.second)
            }
            booking.add("vehicleDetails", car)
            booking.addProperty("driven", driven)
            if (next != status) moveBooking(user, booking["bookingId"].asInt, next, if (next == "PassengerOnBoard") "LocationUpdate" else next)
        }
    }
}

/** The point [driven] metres along the route and the heading there in degrees. */
private fun pointAt(route: List<Point>, driven: Double): Pair<Point, Double> {
    var left = driven
    route.zipWithNext().forEach { (a, b) ->
        val leg = metres(a, b)
        val heading = Math.toDegrees(atan2(b.second - a.second, b.first - a.first))
        if (left <= leg) return (a.first + (b.first - a.first) * left / leg to a.second + (b.second - a.second) * left / leg) to heading
        left -= leg
    }
    return route.last() to 0.0
}
