/*
 * Stand-in for the booking side of the operator's web API: it finds the vendor (taxi firm) that serves a journey,
 * quotes journeys from their stops' coordinates, the pickup time and the vendors' tariffs in data.json ("bookingVendors",
 * "promotions"), answers a travel account's programmes ("businessAccounts"), books an offer asked for with searchType Book
 * (AppConfirmOffer), and answers each user's bookings and booking events, which it keeps in memory in its BookingStore.
 * Errors are refusals whose details are the web API's error code.
 */
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Each user's bookings and booking events, in the app's shapes (BookingContent, AppEvent), by user. */
internal class BookingStore {
    private val bookings = mutableMapOf<String, MutableList<JsonObject>>()
    private val events = mutableMapOf<String, MutableList<JsonObject>>()
    /** Offers made for booking, by offerId, each with its request ("request") and user ("user"). */
    val offers = mutableMapOf<Long, JsonObject>()
    var lastId = 7000

    fun bookings(user: String): MutableList<JsonObject> = bookings.getOrPut(user) { mutableListOf() }

    fun events(user: String): MutableList<JsonObject> = events.getOrPut(user) { mutableListOf() }

    fun users(): Set<String> = bookings.keys.toSet()
}

private val bookingStores = WeakHashMap<StubServer, BookingStore>()

internal val StubServer.bookingStore: BookingStore
    get() = synchronized(bookingStores) { bookingStores.getOrPut(this) { BookingStore() } }

internal fun StubServer.bookingEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "GetBookingVendor" to { call -> StubServer.Reply(vendorReply(vendorFor(call.body))) },
    "SearchBestOffer" to { call -> bestOffer(call) },
    "GetTravelPrograms" to { call -> travelPrograms(call) },
    "GetAppBookingById" to { call ->
        val bookingId = call.body["bookingId"].asInt
        StubServer.Reply(bookingStore.bookings(user(call)).firstOrNull { it["bookingId"].asInt == bookingId }
            ?: throw StubServer.Refused("No booking $bookingId"))
    },
    "GetAppBookingListForUser" to { call -> StubServer.Reply(bookingStore.bookings(user(call))) },
    "GetAppEventsForUser" to { call ->
        val after = call.body["lastEventUpdated"]?.takeUnless { it.isJsonNull }?.asLong ?: 0
        StubServer.Reply(bookingStore.events(user(call)).filter { it["eventDate"].asLong > after })
    },
    "AppConfirmOffer" to { call -> confirmOffer(call) }
)


private fun JsonObject.stop(key: String): Pair<Double, Double>? =
    get(key)?.takeUnless { it.isJsonNull }?.asJsonObject?.let { it["latitude"].asDouble to it["longitude"].asDouble }
        ?.takeUnless { it.first == 0.0 && it.second == 0.0 }

/** Great-circle distance in kilometres. */
internal fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val rad = Math.PI / 180
    val h = sin((b.first - a.first) * rad / 2).pow(2) +
            cos(a.first * rad) * cos(b.first * rad) * sin((b.second - a.second) * rad / 2).pow(2)
    return 2 * 6371 * asin(sqrt(h))
}

/** The first vendor (local ones first in data.json) one of whose zones holds the pickup; it must run the vehicle type asked for. */
private fun StubServer.vendorFor(body: JsonObject): JsonObject {
    val pickup = body.stop("pickup") ?: throw StubServer.Refused("3")
    body.stop("destination") ?: throw StubServer.Refused("10")
    val vendor = data["bookingVendors"].asJsonArray.map { it.asJsonObject }.firstOrNull { vendor ->
        vendor["zones"].asJsonArray.any { zone ->
            zone.asJsonObject.let { km(pickup, it["latitude"].asDouble to it["longitude"].asDouble) <= it["radiusKm"].asDouble }
        }
    } ?: throw StubServer.Refused("39")
    if (!vendor["vehicleSpecifications"].asJsonObject.has(body["vehicleSpecification"].asString)) throw StubServer.Refused("27")
    return vendor
}

private fun vendorReply(vendor: JsonObject) = JsonObject().apply {
    addProperty("vendorId", vendor["vendorId"].asString)
    addProperty("isVendorLocal", vendor["local"].asBoolean)
    add("acceptedPaymentTypes", com.google.gson.JsonArray().apply {
        vendor["acceptedPaymentTypes"].asJsonArray.forEach { type ->
            add(JsonObject().apply { addProperty("paymentMethodId", 0); add("paymentType", type) })
        }
    })
}

/** The vendor's price for the road distance through the stops, its range, the car's and the journey's time. */
private fun StubServer.bestOffer(call: StubServer.Call): StubServer.Reply {
    val body = call.body
    val vendor = vendorFor(body)
    val paymentType = body["paymentType"]?.takeUnless { it.isJsonNull }?.asString ?: throw StubServer.Refused("72")
    if (vendor["acceptedPaymentTypes"].asJsonArray.none { it.asString == paymentType }) throw StubServer.Refused("72")
    val promoCode = body["promoCode"]?.takeUnless(JsonElement::isJsonNull)?.asString
    val discount = promoCode?.let { data["promotions"].asJsonObject[it.uppercase()]?.asBigDecimal ?: throw StubServer.Refused("70") }

    val stops = listOfNotNull(body.stop("pickup"), body.stop("via1"), body.stop("via2"), body.stop("destination"))
    val roadKm = stops.zipWithNext(::km).sum() * data["roadFactor"].asDouble
    val rate = vendor["vehicleSpecifications"].asJsonObject[body["vehicleSpecification"].asString].asBigDecimal
    var price = (vendor["flagFall"].asBigDecimal + vendor["perKm"].asBigDecimal * BigDecimal(roadKm)) * rate
    val pickupDate = body["pickupDate"]?.takeUnless(JsonElement::isJsonNull)?.asLong ?: System.currentTimeMillis()
    if (pickupDate > System.currentTimeMillis() + PRE_BOOKING_MILLIS) price += vendor["preBookingFee"].asBigDecimal
    if (discount != null) price -= price * discount / BigDecimal(100)
    val upper = price + price * vendor["priceRange"].asBigDecimal
    val speed = vendor["averageSpeedKmh"].asDouble
    val zone = vendor["zones"].asJsonArray[0].asJsonObject
    val eta = if (vendor["local"].asBoolean) km(zone["latitude"].asDouble to zone["longitude"].asDouble, stops.first()) / speed * 3600
    else vendor["averageEtaSeconds"].asDouble

    val offer = JsonObject().apply {
        if (body["searchType"]?.asString == "Book") addProperty("offerId", ++bookingStore.lastId)
        addProperty("cabExchangeVendorId", vendor["vendorId"].asString)
        addProperty("currency", vendor["currency"].asString)
        add("displayPrice", JsonObject().apply {
            addProperty("price", price.setScale(2, RoundingMode.HALF_UP))
            addProperty("priceUpper", upper.setScale(2, RoundingMode.HALF_UP))
        })
        addProperty("isFixedPrice", vendor["fixedPrice"].asBoolean)
        addProperty("isPayAtEnd", vendor["payAtEnd"].asBoolean && paymentType in listOf("CREDIT_CARD", "PAYPAL"))
        addProperty("hasLoyalty", body["useReward"]?.asBoolean == true && vendor["loyalty"].asBoolean)
        addProperty("journeyDuration", (roadKm / speed * 3600).toLong())
        addProperty("displayETA", eta.toLong())
        addProperty("averageETA", vendor["averageEtaSeconds"].asLong)
        add("vendorMessage", vendor["message"])
    }
    if (offer.has("offerId")) bookingStore.offers[offer["offerId"].asLong] = offer.deepCopy().apply {
        add("request", body)
        addProperty("user", user(call))
    }
    return StubServer.Reply(offer)
}

/** A pickup more than this far ahead is a pre-booking, which costs the vendor's preBookingFee more. */
private const val PRE_BOOKING_MILLIS = 30 * 60_000L

/** The booking of an offer made for booking, kept for its user with a new id and the status Booked. */
private fun StubServer.confirmOffer(call: StubServer.Call): StubServer.Reply {
    val offer = bookingStore.offers[call.body["offerId"].asLong]?.takeIf { it["user"].asString == user(call) }
        ?: throw StubServer.Refused("1")
    bookingStore.offers.remove(offer["offerId"].asLong)
    val request = offer["request"].asJsonObject
    val booking = JsonObject().apply {
        addProperty("bookingId", offer["offerId"].asInt)
        addProperty("status", "Booked")
        addProperty("isAsap", request["pickupDate"].asLong <= System.currentTimeMillis() + PRE_BOOKING_MILLIS)
        addProperty("isHailToApp", false)
        addProperty("isPayAtEnd", offer["isPayAtEnd"].asBoolean)
        add("paymentMethod", JsonObject().apply {
            add("paymentMethodId", request["paymentMethodId"])
            add("paymentType", request["paymentType"])
        })
        listOf("pickup", "via1", "via2", "destination", "pickupDate", "vehicleSpecification", "promoCode").forEach { add(it, request[it]) }
        listOf("cabExchangeVendorId", "currency", "displayPrice", "isFixedPrice").forEach { add(it, offer[it]) }
        listOf("fullName", "phoneNo", "travelProgramId", "validationQuestions").forEach { add(it, call.body[it]) }
        addProperty("vehicleType", data["preferences"].asJsonObject["vehicleSpecifications"].asJsonArray.map { it.asJsonObject }
            .first { it["id"].asString == request["vehicleSpecification"].asString }["name"].asString)
        add("price", offer["displayPrice"].asJsonObject["price"])
        data["bookingVendors"].asJsonArray.map { it.asJsonObject }.first { it["vendorId"] == offer["cabExchangeVendorId"] }.let { vendor ->
            add("vendorName", vendor["name"])
            add("vendorPhone", vendor["phone"])
            addProperty("isMultiCompany", !vendor["local"].asBoolean)
        }
    }
    bookingStore.bookings(user(call)).add(booking)
    return StubServer.Reply(booking)
}

/**
 * The travel programs of an account that are offered on the pickup's day: a program's lastDay, in days from today, is
 * the last day that it is offered. Other payment types have none.
 */
private fun StubServer.travelPrograms(call: StubServer.Call): StubServer.Reply {
    val isAccount = call.body["paymentType"]?.takeUnless { it.isJsonNull }?.asString == "PERSONAL_ACCOUNT"
    val pickupDay = Instant.ofEpochMilli(call.body["pickupDate"].asLong).atZone(ZoneId.systemDefault()).toLocalDate()
    return StubServer.Reply(if (isAccount) travelPrograms(call, call.body["paymentMethodId"].asLong).filter { program ->
        program.asJsonObject["lastDay"]?.let { pickupDay <= LocalDate.now().plusDays(it.asLong) } ?: true
    } else com.google.gson.JsonArray())
}
