/*
 * Wraps one address in whichever of three shapes it came in and answers the booking screens'
 * questions from them. The secondary constructors fill the private primary one: a popular address
 * sets both enhancedAddress and emptyAddress, a flight or favourite sets only enhancedAddress, and
 * a geocode or place details sets only emptyAddress, with details also kept as
 * autocompleteAddress. Position, airport code and meeting points come from enhancedAddress's
 * enhancedPopular first, falling back to emptyAddress.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.services.AddressController
import java.io.Serializable

/**
 * An address of a booking stop or of a list, whatever it came from: a favourite or flight
 * (enhancedAddress), a plain address (emptyAddress), and for a picked prediction its origin
 * (autocompleteAddress).
 */
class AppAddress private constructor(
    var enhancedAddress: EnhancedAddress? = null,
    var emptyAddress: PopularAddress? = null,
    var autocompleteAddress: AutocompleteAddress? = null
) : Serializable {
    constructor(popular: PopularAddress) : this(EnhancedAddress().apply { enhancedPopular = popular }, popular)

    constructor(flight: FlightDetails) : this(enhancedAddress = flight)

    constructor(geocode: GeocodeAddress) : this(emptyAddress = PopularAddress(geocode.address, geocode.latLng))

    constructor(favourite: FavouriteAddress) : this(enhancedAddress = favourite)

    constructor(details: DetailsAddress) : this(
        emptyAddress = PopularAddress(details.formattedAddress, details.latLng),
        autocompleteAddress = details
    )

    var source: AddressController.AddressSource? = null

    var editedAddressLines: List<String>? = null

    /**
     * The enhanced address's popular part wins even when emptyAddress is also set.
     */
    private val popular: PopularAddress? get() = enhancedAddress?.enhancedPopular ?: emptyAddress

    private val favourite: FavouriteAddress? get() = enhancedAddress as? FavouriteAddress

    val latLng: LatLng? get() = popular?.latLng

    /**
     * Edited lines joined by ", " replace the address text: ["Gate 3", "Terminal 1"] gives "Gate
     * 3, Terminal 1".
     */
    val displayAddress: String? get() = editedAddressLines?.joinToString(", ") ?: popular?.address

    val favouriteCategory: FavouriteAddress.Category? get() = favourite?.category

    val favouriteId: Long? get() = favourite?.favouriteId

    val isFavourite: Boolean get() = favouriteId != null

    val isGPS: Boolean get() = source == AddressController.AddressSource.GPS

    val flightDetails: FlightDetails? get() = enhancedAddress as? FlightDetails

    fun isEmpty() = popular == null

    fun isEmptyFavourite() = favourite != null && favouriteId == null

    fun isFlight() = flightDetails != null

    fun isAirport() = popular?.locationCode != null

    val meetingPoints: List<String>? get() = popular?.meetingPoints

    /** Meeting points to choose from: none once one heads the edited lines. */
    fun hasMeetingPoints() = editedAddressLines == null && !popular?.meetingPoints.isNullOrEmpty()
}
