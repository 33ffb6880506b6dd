/*
 * Manages address lookups for booking stages: reverse geocoding a point, free-text and
 * autocomplete search, recent and favourite addresses, and whether the pickup follows the device's
 * GPS position. Public suspend methods switch to CoroutineUtility.WORK and either call a matching
 * *Work helper or start a feed request whose callback updates this controller's fields and emits
 * on one of its shared flows. The lists recentAddresses, recentAddressesForLocation and favourites
 * are shared state read by the list builders. The flag getPickupFromGPS decides whether location
 * updates and reverse-geocode results become the pickup. Each pending request or job is kept in a
 * field so it can be replaced, cancelled on request, and cancelled in onScopeClose.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.AutocompleteLookup
import com.ralvirex.premiumapp3.feed.GetAddressByQuery
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feed.cache.BaseCheckCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import com.ralvirex.premiumapp3.utils.GeoUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.distanceTo
import com.ralvirex.premiumapp3.utils.isSame
import com.ralvirex.premiumapp3.utils.toLocation
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.scope.Scope
import java.io.Serializable
import java.util.Locale

class AddressController : BaseController()
{
	/**
	 * Tags where an address lookup came from; the SerializedName values fix the names Gson writes
	 * and reads, so renaming a constant does not change its serialized form.
	 */
	enum class AddressSource : Serializable
	{
		@SerializedName("Default") Default,
		@SerializedName("Gps") GPS,
		@SerializedName("CurrentLocation") CurrentLocation,
	}

	override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.ADDRESS }

	suspend fun compareWithFavourites(address: AppAddress?) = withContext (CoroutineUtility.WORK) {
		compareWithFavouritesWork(address, this@AddressController)
	}

	/**
	 * Only while the pickup follows GPS, and only for a pickup-stage result whose source is not
	 * CurrentLocation, is the address cached and confirmed. For example, a GPS-sourced pickup
	 * result is stored and emitted, while a destination result or a CurrentLocation result is
	 * ignored here.
	 */
	internal suspend fun handleAddressFound(address: AppAddress, stageType: BookingContent.StageType, source: AddressSource)
	{
		if (getPickupFromGPS && stageType == BookingContent.StageType.PICKUP && source != AddressSource.CurrentLocation)
		{
			cachedGPSPickup = address
			onAddressConfirmed.emit(address to stageType)
		}
	}

	internal var pickupLocation: LatLng? = null
	/**
	 * Last pickup address accepted by handleAddressFound; the private setter keeps writes inside
	 * this class.
	 */
	var cachedGPSPickup: AppAddress? = null
		private set

	suspend fun handleAddressConfirm(address: AppAddress?, stageType: BookingContent.StageType?) {
		withContext (CoroutineUtility.WORK) { handleAddressConfirmWork(stageType, this@AddressController, address) }
	}

	internal var recentLocation: LatLng? = null
	/**
	 * The reverse-geocode and location-recents requests are held so cancelCurrentAddressByLatLong
	 * and onScopeClose can cancel them.
	 */
	private var getRecentAddressesForLocationDeferred: BaseCheckCache.Deferred<GetRecentAddressesForLocationRequest, GetRecentAddressesForLocation>? = null
	private var getReverseGeocodeAddressDeferred: BaseCheckCache.Deferred<GetReverseGeocodeRequest, GetReverseGeocode>? = null
	/**
	 * Stays null until assigned. getRecentAddresses merges these location-based entries ahead of
	 * recentAddresses, so they win when duplicates are removed.
	 */
	internal var recentAddressesForLocation: List<PopularAddress>? = null
	internal var recentAddresses: List<PopularAddress>? = null
	private var getAddressesByQueryTask: Tasks.Deferred? = null
	private var autocompleteLookupTask: Tasks.Deferred? = null
	private var placesLookupTask: Tasks.Deferred? = null
	internal var checkPickupJob: Job? = null
	internal var requestAddressListJob: Job? = null
	internal var favourites: List<FavouriteAddress>? = null
	/**
	 * These flows are created with no replay and no buffer. emit suspends until every current
	 * collector has taken the value, and a value emitted while nothing collects is lost.
	 */
	val onAutocompleteAvailable = MutableSharedFlow<List<AutocompleteAddress>>()
	val onRecentAddresses = MutableSharedFlow<Unit>()
	val onGetFavouriteAddresses = MutableSharedFlow<Unit>()
	val onDeleteFavouritesResponse = MutableSharedFlow<Boolean>()
	val onSaveFavourite = MutableSharedFlow<Pair<Boolean, SaveFavourite.Action>>()
	val onGetAddressByQueryResponse = MutableSharedFlow<List<PopularAddress>>()
	val onFavouriteAddressConfirmed = MutableSharedFlow<AppAddress>()
	val onAddressFound = MutableSharedFlow<Triple<AppAddress?, BookingContent.StageType, AddressSource>>()
	val onBookingUpdate = MutableSharedFlow<Unit>()
	val onAddressConfirmed = MutableSharedFlow<Pair<AppAddress, BookingContent.StageType>>()

	/**
	 * Starts true. It gates handleAddressFound, setCurrentLocation and setPickupLocation, and
	 * setPickupFromGPS is where it changes.
	 */
	private var getPickupFromGPS = true

	/**
	 * Builds the mixed list behind the address picker. With favourites on, the order is Home,
	 * Work, the GO_TO_FAVOURITES marker, then recent addresses that are not Home or Work. With
	 * favourites off, it returns recent addresses that are not favourites. The element type is Any
	 * because the marker and the addresses share one list.
	 */
	internal suspend fun resultList (controller: AddressController, showFavourites: Boolean, addFavourites: Boolean) : MutableList<Any>
	{
		if(showFavourites)
		{
			val favouritesResultList = mutableListOf<Any>()
			// Unlike getAvoidLatLngs, this list leaves out the current location, so a Home near
			// the user still shows unless it lies within FILTER_RADIUS of a booking stop.
			val avoidLatLng = arrayOf(
				BookingController.pickupLatLng,
				BookingController.via1LatLng,
				BookingController.via2LatLng,
				BookingController.destinationLatLng)
			val home = controller.homeFavourite
			// Home is skipped when the pickup already is Home, or when it is unset and
			// addFavourites is false, or when it sits near any stop. With addFavourites true, an
			// empty Home entry is still offered.
			if(BookingController.pickup?.favouriteCategory != FavouriteAddress.Category.Home
				&& (addFavourites || home.isEmptyFavourite() == false)
				&& avoidLatLng.none { isSame(home.latLng, it, AddressController.FILTER_RADIUS) })
			{
				favouritesResultList.add(home)
			}

			val work = controller.workFavourite
			if(BookingController.pickup?.favouriteCategory != FavouriteAddress.Category.Work
				&& (addFavourites || work.isEmptyFavourite() == false)
				&& avoidLatLng.none { isSame(work.latLng, it, AddressController.FILTER_RADIUS) })
			{
				favouritesResultList.add(work)
			}
			// The marker is added even when both Home and Work were skipped.
			favouritesResultList.add(AddressSearchAdapter.GO_TO_FAVOURITES)
			val recentAddresses = controller.getRecentAddresses()
			val recentAddressList = recentAddresses.filter {
				it.favouriteCategory != FavouriteAddress.Category.Home
					&& it.favouriteCategory != FavouriteAddress.Category.Work
			}
			favouritesResultList.addAll(recentAddressList)
			return favouritesResultList
		}
		else
		{
			return controller.getRecentAddresses().filter { it.isFavourite == false }.toMutableList()
		}
	}

	/**
	 * distinct() first drops entries that are equal. Entries within FILTER_RADIUS of any stop or
	 * of the current location are then removed. Finally a nearby-duplicate pass keeps the first
	 * address of each cluster: for A, then B 50 away, then C far off, with radius 100, the result
	 * is A and C. Input order therefore decides which duplicate survives.
	 */
	private fun filterDuplicateAddresses(recentAddresses: List<PopularAddress>) : MutableList<AppAddress>
	{
		// Stops that are unset are null and are skipped, so they exclude nothing.
		val avoidAddresses = getAvoidLatLngs().filterNotNull()
		val unique : MutableList<PopularAddress> = mutableListOf()

		recentAddresses.distinct().toMutableList().filter { address ->
			!avoidAddresses.any {
				isSame(it, address.latLng, FILTER_RADIUS)
			}
		}.toMutableList().let { distinct ->
			distinct.forEach { address ->
				if(unique.none { it -> isSame(it.latLng, address.latLng, FILTER_RADIUS) })
				{
					unique.add(address)
				}
			}
		}

		return unique.map { AppAddress(it) }.toMutableList()
	}

	internal fun searchingList(showFavourites: Boolean, searchAddressList: List<AppAddress>) : MutableList<Any>
	{
		if(showFavourites)
		{
			return searchAddressList.toMutableList()
		}
		else
		{
			return searchAddressList.filter { it.isFavourite == false }.toMutableList()
		}
	}

	/**
	 * Includes the current location, so the list builders never offer the spot the user is
	 * standing on.
	 */
	private fun getAvoidLatLngs(): Array<LatLng?>
	{
		return arrayOf(
			BookingController.pickupLatLng,
			BookingController.via1LatLng,
			BookingController.via2LatLng,
			BookingController.destinationLatLng,
			LocationController.currentLatLng,
		)
	}

	private suspend fun getRecentAddresses(): MutableList<AppAddress> = withContext (CoroutineUtility.WORK) {
		val candidateAddresses: MutableList<PopularAddress> = mutableListOf()
		recentAddressesForLocation?.let { candidateAddresses.addAll(it) }
		recentAddresses?.let { candidateAddresses.addAll(it) }
		filterDuplicateAddresses(candidateAddresses)
	}

	enum class AddressListSearchType {
		FULL,
		POSTCODE,
		NONE
	}


	/**
	 * Decides from a typed term how to query addresses. NONE means too short or only a partial
	 * postcode, POSTCODE means a complete postcode, and FULL covers everything else.
	 */
	internal fun getSearchType(searchTerm: String): AddressListSearchType
	{
		var text = searchTerm

		if(searchTerm.length < EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT)
		{
			return AddressListSearchType.NONE
		}
		else if(searchTerm[0].isDigit())
		{
			// matches() needs the whole term to fit, so only a bare house number such as "221b"
			// returns NONE; "221b baker st" goes on.
			val streetNameLengthPatternMatcher = java.util.regex.Pattern.compile("^\\d{1,4}[^\\d\\W]{0,2}\\s*").matcher(searchTerm)
			if(streetNameLengthPatternMatcher.matches())
			{
				return AddressListSearchType.NONE
			}

			// When the term starts with five or more digits, it is kept whole and no house number
			// is stripped.
			val possibleHousePostcodePatternMatcher = java.util.regex.Pattern.compile("^\\d{5,}").matcher(searchTerm)
			if(possibleHousePostcodePatternMatcher.find())
			{
				text = searchTerm
			}
			else
			{
				// Drop a leading house number so only the street part is classified
				val housePatternMatcher = java.util.regex.Pattern.compile("^\\d+\\S{0,2}\\s+").matcher(searchTerm)
				var removedHouseNumbers = housePatternMatcher.find()
				if(removedHouseNumbers)
				{
					// For example, "12 high st" becomes "high st". "12high" is left intact because
					// the pattern needs whitespace after the number.
					text = searchTerm.substring(housePatternMatcher.end())
				}
			}
		}
		else
		{
			text = searchTerm
		}

		// This is checked again because stripping can shorten the text: "12 ab" leaves "ab", which
		// gives NONE.
		if(text.length < EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT)
		{
			return AddressListSearchType.NONE
		}
		else
		{
			// Locale.ROOT keeps case folding the same on every device locale, so the lowercase
			// regex prefixes still match.
			text = text.lowercase(Locale.ROOT)
			// Only text starting with one or two letters and a digit is tested as a postcode.
			// Order matters: full, then partial, then initial. For example, "sw1a 1aa" gives
			// POSTCODE, "sw1a 1" gives FULL and "sw1a" gives NONE.
			if(INITIAL_POSTCODE_1.containsMatchIn(text))
			{
				if(FULL_POSTCODE_1.matches(text) || FULL_POSTCODE_2.matches(text))
				{
					return AddressListSearchType.POSTCODE
				}
				else if(PART_POSTCODE_1.matches(text) || PART_POSTCODE_2.matches(text) || PART_POSTCODE_3.matches(text) || PART_POSTCODE_4.matches(text))
				{
					return AddressListSearchType.FULL
				}
				else if(INITIAL_POSTCODE_1.matches(text) || INITIAL_POSTCODE_2.matches(text) || INITIAL_POSTCODE_3.matches(text))
				{
					return AddressListSearchType.NONE
				}
			}
			// Postcode-like text with more after it also lands here: "e1 road" fits none of the
			// whole-text patterns and gives FULL.
			return AddressListSearchType.FULL
		}
	}

	suspend fun getAddressList(isSearching: Boolean,
							   showFavourites: Boolean,
							   addFavourites: Boolean,
							   searchAddressList: List<AppAddress>) = withContext (CoroutineUtility.WORK)
	{
		getAddressListWork(
			isSearching = isSearching,
			controller = this@AddressController,
			showFavourites = showFavourites,
			queryList = searchAddressList,
			addFavourites = addFavourites)
	}

	/**
	 * Leaves the pickup alone when one exists and is either not GPS-based or already at the
	 * current position. Otherwise it feeds the current position through setCurrentLocation, and
	 * the !! relies on hasPickup having been checked.
	 */
	internal suspend fun checkLocation()
	{
		if(BookingController.hasPickup())
		{
			val pickup = BookingController.pickup!!
			if(pickup.isGPS == false || isSame(BookingController.pickupLatLng, LocationController.currentLatLng))
			{
				return
			}
		}
		setCurrentLocation(LocationController.currentLatLng)
	}

	/**
	 * Nothing is cancelled when no reverse-geocode request is pending.
	 */
	suspend fun cancelCurrentAddressByLatLong() = withContext (CoroutineUtility.WORK) {
		getReverseGeocodeAddressDeferred?.cancel()
		getReverseGeocodeAddressDeferred = null
	}

	/**
	 * Applies the same stop, current-location and duplicate filtering as getRecentAddresses, but
	 * only to the location-based list.
	 */
	fun getRecentAddressesForLocation(): MutableList<AppAddress>
	{
		return filterDuplicateAddresses(recentAddressesForLocation ?: emptyList())
	}


	/**
	 * Keeps recent addresses within MATCH_RADIUS of the point and returns the nearest one. It
	 * returns null when recent is null or nothing falls inside the radius.
	 */
	internal fun getClosestRecentAddress(recent: List<PopularAddress>?, currentLocation: LatLng): PopularAddress?
	{
		val recentPossibles = recent?.filter { isSame(it.latLng, currentLocation, MATCH_RADIUS) } ?: return null
		return recentPossibles.minByOrNull { distanceTo(it.latLng, currentLocation)!! }
	}

	/**
	 * Emits a null address with the request's stage and source so collectors learn the lookup
	 * failed. It then replaces any running checkPickupJob with a fresh reverseGeocodeFailCheck, so
	 * at most one such job is tracked.
	 */
	private suspend fun onReverseGeocodeFail (response: GetReverseGeocode)
	{
		val requestData = response.request
		onAddressFound.emit(Triple(null, requestData.stageType, requestData.source))
		this.checkPickupJob?.cancel()
		this.checkPickupJob = CoroutineUtility.workScope().launch {
			reverseGeocodeFailCheck(this@AddressController)
		}
	}

	/**
	 * An empty payload is handled as a failure.
	 */
	private suspend fun onReverseGeocodeSuccess (response: GetReverseGeocode)
	{
		if(response.payload.isEmpty())
		{
			onReverseGeocodeFail(response)
		}
		else
		{
			val requestData = response.request
			val latLng = requestData.latLng
			val location = latLng.toLocation()

			// Results are ordered by reverseGeocodeSortKey, with ties broken by
			// reverseGeocodeDistanceKey built from the requested point, and the first result is
			// used.
			response.payload.sortWith(compareBy(reverseGeocodeSortKey, reverseGeocodeDistanceKey(location)))

			// The chosen result gets the requested latLng, so the address sits where the user
			// asked rather than where the geocoder placed it; this change is made on the payload
			// item itself.
			val address = AppAddress(
				response.payload.first()
					.also { address -> address.latLng = latLng })

			address.source = requestData.source
			// onAddressFound is emitted before handleAddressFound can emit onAddressConfirmed, so
			// collectors see the found event first.
			onAddressFound.emit(Triple(address, requestData.stageType, requestData.source))
			handleAddressFound(address,requestData.stageType, requestData.source)
		}
	}

	suspend fun saveFavourite(id: Long? = null,
							  address: AppAddress?,
							  category: FavouriteAddress.Category?,
							  name: String?,
							  action: SaveFavourite.Action?) = withContext (CoroutineUtility.WORK) {
		return@withContext saveFavouriteWork(id, address, category, name, action, this@AddressController)
	}

	/**
	 * Builds a new AppAddress on each read. When no Home favourite exists, it wraps an empty
	 * FavouriteAddress of that category instead of returning null, and resultList uses
	 * isEmptyFavourite to tell the two apart.
	 */
	val homeFavourite: AppAddress get()
	{
		return AppAddress(
			favourites?.firstOrNull { it.category == FavouriteAddress.Category.Home } ?: FavouriteAddress(FavouriteAddress.Category.Home)
		)
	}

	val workFavourite: AppAddress get()
	{
		return AppAddress(
			favourites?.firstOrNull { it.category == FavouriteAddress.Category.Work } ?: FavouriteAddress(FavouriteAddress.Category.Work)
		)
	}


	/**
	 * Returns the first favourite within FILTER_RADIUS of the point, or null when favourites has
	 * not been loaded.
	 */
	suspend fun getFavouriteAtLatLng(latLng: LatLng?): FavouriteAddress? = withContext (CoroutineUtility.WORK) {
		return@withContext favourites?.firstOrNull { isSame(it.latLng, latLng, FILTER_RADIUS) }
	}

	suspend fun getFavourites(): List<FavouriteAddress>? = withContext (CoroutineUtility.WORK) {
		return@withContext favourites
	}

	suspend fun getFavourite(favouriteId: Long): FavouriteAddress? = withContext (CoroutineUtility.WORK) {
		return@withContext favourites?.firstOrNull { it.favouriteId == favouriteId }
	}

	suspend fun sendDeleteFavourite(favouriteId: Long) = withContext (CoroutineUtility.WORK) {
		sendDeleteFavouriteWork(favouriteId, this@AddressController)
	}

	/**
	 * Goes through CheckGetReverseGeocodeCache. SUCCESS goes to the success path, FAILED and
	 * TIMEOUT both go to the failure path, and any other state is ignored.
	 */
	internal suspend fun sendRequestCurrentAddressByLatLong(
		latlng: LatLng?, stageType: BookingContent.StageType?, source: AddressSource) {
		getReverseGeocodeAddressDeferred = CheckGetReverseGeocodeCache.perform(GetReverseGeocodeRequest(latlng, stageType, source)) { response ->
			when(response.state)
			{
				Tasks.State.SUCCESS ->
				{
					onReverseGeocodeSuccess(response)
				}
				Tasks.State.FAILED, Tasks.State.TIMEOUT ->
				{
					onReverseGeocodeFail(response)
				}
				else -> { }
			}
		}
	}

	suspend fun sendGetRecentAddresses() = withContext (CoroutineUtility.WORK) {
		GetRecentAddresses.perform {
			handleRecentAddressesResponse(it)
		}
	}

	suspend fun sendGetFavouritesRequest() = withContext (CoroutineUtility.WORK) {
		GetFavouriteAddresses.perform {
			handleGetFavouriteAddressesResponse(it)
		}
	}

	/**
	 * Any running pickup check is cancelled first, and a new checkPickupFromGps job starts only
	 * when the flag is turned on.
	 */
	suspend fun setPickupFromGPS(value: Boolean) = withContext (CoroutineUtility.WORK) {
		this@AddressController.getPickupFromGPS = value
		this@AddressController.checkPickupJob?.cancel()
		this@AddressController.checkPickupJob = null
		if(value)
		{
			this@AddressController.checkPickupJob = CoroutineUtility.workScope().launch {
				checkPickupFromGps(this@AddressController)
			}
		}
	}

	suspend fun requestAddressListByName(searchText: String, stageType: BookingContent.StageType?) = withContext (CoroutineUtility.WORK) {
		requestAddressListByNameWork(stageType, this@AddressController, searchText)
	}

	/**
	 * The previous lookup is cancelled before a new one starts. Only successful responses emit,
	 * and their predictions are unwrapped with !!.
	 */
	internal suspend fun sendAutocompleteLookup(queryName: String, location : LatLng) {
		this.autocompleteLookupTask?.cancel()

		this.autocompleteLookupTask = AutocompleteLookup.perform(queryName, location, LocationController.countryCode) { response ->
			if(response.isSuccess)
			{
				this@AddressController.onAutocompleteAvailable.emit(response.predictions!!)
			}
		}
	}

	/**
	 * Nothing is sent when latLng is null. For filtered responses the list is cut to
	 * MAX_CUSTOM_ADDRESSES: eight results emit the first five, while unfiltered results pass
	 * through in full.
	 */
	internal suspend fun sendGetAddressByQuery (queryAddress: String, latLng: LatLng?, filter: Boolean)
	{
		latLng?.let { location ->
			this.getAddressesByQueryTask?.cancel()
			this.getAddressesByQueryTask = GetAddressByQuery.perform(queryAddress, location, filter) { response ->
				if(response.isSuccess)
				{
					if(response.isFilter && response.payload.content.size > MAX_CUSTOM_ADDRESSES)
					{
						onGetAddressByQueryResponse.emit(response.payload.content.subList(0, MAX_CUSTOM_ADDRESSES))
					}
					else
					{
						onGetAddressByQueryResponse.emit(response.payload.content)
					}
				}
			}
		}
	}

	suspend fun clearCache() = withContext (CoroutineUtility.WORK) { clearCacheWork() }

	suspend fun sendGooglePlacesLookup(placesAddress: AutocompleteAddress, stageType: BookingContent.StageType?) = withContext(
		CoroutineUtility.WORK) {
		// Same cancel-then-replace pattern as the other lookups.
		this@AddressController.placesLookupTask?.cancel()
		this@AddressController.placesLookupTask = GooglePlaceLookup.perform(placesAddress, stageType) {
			handleGooglePlaceLookup(it)
		}
	}

	/**
	 * Cancels every pending job and request and clears the location-recents cache. The fields keep
	 * their references after this.
	 */
	override fun onScopeClose(scope: Scope) {
		super.onScopeClose(scope)
		this.requestAddressListJob?.cancel()
		this.checkPickupJob?.cancel()
		this.placesLookupTask?.cancel()
		this.autocompleteLookupTask?.cancel()
		this.getAddressesByQueryTask?.cancel()
		this.getRecentAddressesForLocationDeferred?.cancel()
		this.getReverseGeocodeAddressDeferred?.cancel()
		CheckGetRecentAddressesForLocationCache.clear()
	}

	suspend fun queryAddressText(query: String, stage: BookingContent.StageType?) {
		withContext(CoroutineUtility.WORK) {
			queryAddressTextWork(query, this@AddressController, stage)
		}
	}

	suspend fun requestAddress(location: LatLng?, stage: BookingContent.StageType?, source: AddressSource) {
		withContext(CoroutineUtility.WORK) {
			requestAddressWork(location, this@AddressController, source, stage)
		}
	}

	/**
	 * The recent location is always updated, even when the method then stops. It goes on only when
	 * the pickup follows GPS and any existing pickup is GPS-based; it then records the point and
	 * requests a PICKUP address with source GPS.
	 */
	suspend fun setCurrentLocation(location: LatLng?) {
		withContext(CoroutineUtility.WORK) {
			this@AddressController.checkPickupJob?.cancel()
			this@AddressController.checkPickupJob = null
			this@AddressController.setRecentLocation(location)
			if(this@AddressController.getPickupFromGPS == false)
			{
				return@withContext
			}
			if(BookingController.hasPickup())
			{
				val pickup = BookingController.pickup!!
				if(pickup.isGPS == false)
				{
					return@withContext
				}
			}
			this@AddressController.pickupLocation = location
			this@AddressController.requestAddress(location, BookingContent.StageType.PICKUP, AddressSource.GPS)
		}
	}

	/**
	 * Only stored while GPS pickup is off; while it is on, pickupLocation is set by
	 * setCurrentLocation.
	 */
	suspend fun setPickupLocation(location: LatLng?) = withContext (CoroutineUtility.WORK) {
		if(this@AddressController.getPickupFromGPS == false)
		{
			this@AddressController.pickupLocation = location
		}
	}

	suspend fun setRecentLocation(location: LatLng?) {
		withContext(CoroutineUtility.WORK) {
			setRecentLocationWork(location, this@AddressController)
		}
	}

	/**
	 * Nothing is requested when GeoUtility.isNullIsland reports recentLocation. The deferred is
	 * kept so onScopeClose can cancel it.
	 */
	suspend fun sendGetRecentAddressesForLocation() {
		withContext(CoroutineUtility.WORK) {
			if(GeoUtility.isNullIsland(recentLocation))
			{
				return@withContext
			}
			val requestData = GetRecentAddressesForLocationRequest(this@AddressController.recentLocation!!)
			this@AddressController.getRecentAddressesForLocationDeferred = CheckGetRecentAddressesForLocationCache.perform(requestData) {
				handleRecentAddressesForLocationResponse(it)
			}
		}
	}

	suspend fun cancelQueryAddressText() {
		withContext(CoroutineUtility.WORK) {
			this@AddressController.requestAddressListJob?.cancel()
			this@AddressController.requestAddressListJob = null
		}
	}

	/**
	 * FILTER_RADIUS drives stop-proximity and duplicate filtering, MATCH_RADIUS is the tighter
	 * radius for getClosestRecentAddress, and EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT is the
	 * shortest term getSearchType classifies.
	 */
	companion object {
		internal const val REQUEST_ADDRESS_DELAY = 750L
		internal const val FIVE_SECONDS = 5000L
		const val FILTER_RADIUS = 100
		private const val MATCH_RADIUS = 30
		private const val MAX_CUSTOM_ADDRESSES = 5
		const val EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT = 3
		/**
		 * The _1 and _3 patterns list fixed letter prefixes, while the _2 and _4 patterns accept
		 * any one or two letters. getSearchType applies them with matches(), so each must fit the
		 * whole lowercased text.
		 */
		private val FULL_POSTCODE_1 = Regex(pattern = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d[a-z|A-Z]{2}")
		private val FULL_POSTCODE_2 = Regex(pattern = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d[a-z|A-Z]{2}")
		private val PART_POSTCODE_1 = Regex(pattern = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d[a-z|A-Z]")
		private val PART_POSTCODE_2 = Regex(pattern = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d[a-z|A-Z]")
		private val PART_POSTCODE_3 = Regex(pattern = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d")
		private val PART_POSTCODE_4 = Regex(pattern = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d")
		private val INITIAL_POSTCODE_1 = Regex(pattern = "^[a-z|A-Z]{1,2}\\d")
		private val INITIAL_POSTCODE_2 = Regex(pattern = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?")
		private val INITIAL_POSTCODE_3 = Regex(pattern = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?")
	}
}
