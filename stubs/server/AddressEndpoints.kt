/*
 * Stand-in for the address side of the operator's web API and for the place search it passes on to Google:
 * text autocomplete and place details, address search by text or postcode, reverse geocoding, each user's
 * favourites and recent addresses. Places come from "addresses" in data.json; favourites and the places a user
 * picked are kept in memory by user; recents also take the stops of the user's bookings.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Each user's favourites and picked places (PopularAddress shape), by user. */
internal class AddressStore {
    val favourites = mutableMapOf<String, MutableList<JsonObject>>()
    val picked = mutableMapOf<String, MutableList<JsonObject>>()
    var lastFavouriteId = 0L
}

private val addressStores = WeakHashMap<StubServer, AddressStore>()

internal val StubServer.addressStore: AddressStore
    get() = synchronized(addressStores) { addressStores.getOrPut(this) { AddressStore() } }

private const val REVERSE_GEOCODE_METRES = 250.0
private const val RECENT_FROM_METRES = 1000.0

internal fun StubServer.addressEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "AutocompleteLookup" to { call ->
        val country = call.body.text("countryCode")
        StubServer.Reply(places(call.body.latLng("location")) {
            it.matches(call.body["query"].asString) && (country == null || it["country"].asString.equals(country, true))
        }.map { prediction(it) })
    },
    "GooglePlaceLookup" to { call ->
        val placeId = call.body["placeId"].asString
        val place = places(null) { it["placeId"].asString == placeId }.firstOrNull()
            ?: throw StubServer.Refused("No place $placeId")
        signedInUser(call)?.let { user -> addressStore.picked.getOrPut(user) { mutableListOf() }.add(0, popular(place)) }
        StubServer.Reply(JsonObject().apply {
            addProperty("placeId", placeId)
            addProperty("formattedAddress", place["address"].asString)
            add("latLng", place.latLng())
        })
    },
    "GetAddressByQuery" to { call ->
        val query = call.body["query"].asString
        val postcode = query.filterNot { it.isWhitespace() }
        StubServer.Reply(places(call.body.latLng("location")) {
            if (call.body["filter"].asBoolean) it.matches(query)
            else it["postcode"].asString.filterNot { c -> c.isWhitespace() }.startsWith(postcode, true)
        }.map { popular(it) })
    },
    "GetReverseGeocode" to { call ->
        val at = call.body.latLng("latLng")!!
        StubServer.Reply(places(at) { metres(at, it.latLng()) <= REVERSE_GEOCODE_METRES }.map {
            JsonObject().apply {
                addProperty("address", it["address"].asString)
                add("latLng", it.latLng())
                addProperty("priority", it["priority"].asInt)
            }
        })
    },
    "GetFavouriteAddresses" to { call -> StubServer.Reply(favourites(call)) },
    "SaveFavourite" to { call -> StubServer.Reply(saveFavourite(call)) },
    "DeleteFavourite" to { call ->
        val favouriteId = call.body["favouriteId"].asLong
        if (!favourites(call).removeIf { it["favouriteId"].asLong == favouriteId }) throw StubServer.Refused("No favourite $favouriteId")
        StubServer.Reply(favouriteId)
    },
    "GetRecentAddresses" to { call ->
        val user = user(call)
        StubServer.Reply(distinctAddresses(bookingStore.bookings(user).flatMap { stops(it) } + addressStore.picked[user].orEmpty()))
    },
    "GetRecentAddressesForLocation" to { call ->
        val at = call.body.latLng("latLng")!!
        val from = bookingStore.bookings(user(call)).filter { booking ->
            stops(booking).firstOrNull()?.let { metres(at, it["latLng"].asJsonObject) <= RECENT_FROM_METRES } == true
        }
        StubServer.Reply(distinctAddresses(from.flatMap { stops(it).drop(1) }))
    }
)


private fun StubServer.favourites(call: StubServer.Call) = addressStore.favourites.getOrPut(user(call)) { mutableListOf() }

/** A new favourite without favouriteId, else the one with that id replaced. */
private fun StubServer.saveFavourite(call: StubServer.Call): JsonObject {
    val favourites = favourites(call)
    val id = call.body.text("favouriteId")?.toLong()
    val latLng = call.body["latLng"]?.takeUnless { it.isJsonNull } ?: throw StubServer.Refused("The favourite has no position")
    val favourite = JsonObject().apply {
        addProperty("favouriteId", id ?: ++addressStore.lastFavouriteId)
        addProperty("name", call.body.text("name"))
        addProperty("category", call.body["category"].asString)
        add("enhancedPopular", JsonObject().apply {
            addProperty("address", call.body.text("address"))
            add("latLng", latLng)
        })
    }
    if (id == null) favourites += favourite
    else {
        val index = favourites.indexOfFirst { it["favouriteId"].asLong == id }
        if (index < 0) throw StubServer.Refused("No favourite $id")
        favourites[index] = favourite
    }
    return favourite
}

/** The places of data.json that pass the test, nearest to the position first. */
private fun StubServer.places(near: JsonObject?, test: (JsonObject) -> Boolean): List<JsonObject> =
    data["addresses"].asJsonArray.map { it.asJsonObject }.filter(test)
        .sortedBy { place -> near?.let { metres(it, place.latLng()) } ?: 0.0 }

/** Every word of the text is in the place's address or postcode. */
private fun JsonObject.matches(text: String): Boolean {
    val haystack = "${this["address"].asString} ${this["postcode"].asString}"
    return text.split(' ').filter { it.isNotBlank() }.all { haystack.contains(it, true) }
}

private fun prediction(place: JsonObject) = JsonObject().apply {
    addProperty("placeId", place["placeId"].asString)
    add("structuredFormat", JsonObject().apply {
        addProperty("mainText", place["address"].asString.substringBefore(", "))
        addProperty("secondaryText", place["address"].asString.substringAfter(", ", ""))
    })
}

private fun popular(place: JsonObject) = JsonObject().apply {
    addProperty("address", place["address"].asString)
    add("latLng", place.latLng())
    place["locationCode"]?.let { add("locationCode", it) }
    place["meetingPoints"]?.let { add("meetingPoints", it) }
}

/** A booking's stops in order (the StageAddress shape), as addresses. */
private fun stops(booking: JsonObject): List<JsonObject> = listOf("pickup", "via1", "via2", "destination").mapNotNull { key ->
    booking[key]?.takeUnless { it.isJsonNull }?.asJsonObject?.let { stop ->
        JsonObject().apply {
            add("address", stop["address"])
            add("latLng", JsonObject().apply {
                add("latitude", stop["latitude"])
                add("longitude", stop["longitude"])
            })
        }
    }
}

private fun distinctAddresses(addresses: List<JsonObject>) = JsonArray().apply {
    addresses.distinctBy { it["address"]?.toString() to it["latLng"].toString() }.forEach { add(it) }
}

private fun JsonObject.latLng() = JsonObject().apply {
    addProperty("latitude", this@latLng["latitude"].asDouble)
    addProperty("longitude", this@latLng["longitude"].asDouble)
}

private fun JsonObject.latLng(key: String): JsonObject? = this[key]?.takeUnless { it.isJsonNull }?.asJsonObject

private fun JsonObject.text(key: String): String? = this[key]?.takeUnless(JsonElement::isJsonNull)?.asString

/** Great-circle distance in metres between two {latitude, longitude} objects. */
private fun metres(a: JsonObject, b: JsonObject): Double {
    val rad = Math.PI / 180
    val (lat1, lat2) = a["latitude"].asDouble * rad to b["latitude"].asDouble * rad
    val h = sin((lat2 - lat1) / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin((b["longitude"].asDouble - a["longitude"].asDouble) * rad / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(h))
}
