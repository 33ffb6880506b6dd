/*
 * Drives the app's home and address screens under Robolectric for a newly registered user,
 * checking what the pickup and destination fields show and what the server's address store holds.
 * AddressCase holds the shared steps. home() grants the location permission, then starts and
 * registers. fix() feeds in a GPS location. type, row and clickRow act on search fields and
 * address lists, and each then advances the app with AppHost.run. Every test here calls home()
 * first and fix() where a pickup from location is needed, then moves between screens through
 * eventually checks on the last fragment shown.
 */
package com.ralvirex.premiumapp3

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.address.AddAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.address.AddFavouriteAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.address.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import server.addressStore
import java.time.Duration

/** The home screen and its address screens, from a new user's READY state, with the location permission granted. */
abstract class AddressCase : SignInCase() {
    /**
     * The permission is granted before start(), so it is already held when the launcher activity
     * comes up; the started activity is registered before it is returned.
     */
    protected fun home(): Activity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        return start().also { register(it) }
    }

    protected fun fix(latitude: Double, longitude: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // Moving the shadow clock on by 5 s first means each fix carries a wall-clock time and an
        // elapsed-realtime stamp at least 5 s after the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // AppHost.run(1000) is 50 steps of 20 ms of sleep plus main-looper idling, so the app has
        // about a second to take in the location.
        AppHost.run(1000)
    }

    /**
     * Sets the field's text, then advances the app by millis; with 0, AppHost.run's loop never
     * runs, so the app is not advanced at all.
     */
    protected fun type(activity: Activity, id: Int, text: String, millis: Long = 100) {
        activity.findViewById<EditText>(id).setText(text)
        AppHost.run(millis)
    }

    protected fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Only the rows the RecyclerView has laid out as children are read, so rows scrolled out of
     * view are not in the result.
     */
    protected fun titles(activity: Activity, list: Int) =
        activity.findViewById<RecyclerView>(list).children.map { it.findViewById<TextView>(R.id.addressTitle).text.toString() }.toList()

    /**
     * Expects the title to appear among the laid-out rows, then returns the first row whose
     * addressTitle text matches it.
     */
    protected fun row(activity: Activity, list: Int, title: String): View {
        eventually(true) { title in titles(activity, list) }
        return activity.findViewById<RecyclerView>(list).children.first { it.findViewById<TextView>(R.id.addressTitle).text == title }
    }

    /**
     * With no button the row itself is clicked, otherwise the view with that id inside the row;
     * 1500 ms of run time follows for the next screen.
     */
    protected fun clickRow(activity: Activity, list: Int, title: String, button: Int? = null) {
        row(activity, list, title).let { if (button == null) it else it.findViewById(button) }.performClick()
        AppHost.run(1500)
    }

    protected val bakerStreet = "221B Baker Street, London"

    /**
     * Favourites are looked up by the account's userName; a user with none gets an empty list
     * rather than null.
     */
    protected fun favourites() = server.addressStore.favourites[account.profile["userName"].asString].orEmpty()
}

@RunWith(RobolectricTestRunner::class)
class AddressSearchTest : AddressCase() {
    @Test
    fun fixSetsPickupTypedOrPinnedAddressBecomesDestinationHandSetPickupStays() {
        val activity = home()
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        fix(51.52378, -0.15853)
        eventually(bakerStreet) { text(activity, R.id.currentLocationPickup) }

        click(activity, R.id.currentLocationDestination)
        eventually(AddAddressFragment::class.java) { screens(activity).last() }
        val suggestions = titles(activity, R.id.addAddressList)
        // Typing "Tr" with 1500 ms to settle, then comparing with the suggestions shown before
        // typing, checks that a two-letter query leaves the list unchanged.
        type(activity, R.id.addAddressSearch, "Tr", 1500)
        assertEquals(suggestions, titles(activity, R.id.addAddressList))
        type(activity, R.id.addAddressSearch, "Trafalgar")
        // Picking a destination while the pickup is set leads to the booking screen; the start FAB
        // then returns home, where the destination is kept.
        clickRow(activity, R.id.addAddressList, "Trafalgar Square, London")
        eventually(BookingFragment::class.java) { screens(activity).last() }
        click(activity, R.id.navigation_fab_start)
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        eventually("Trafalgar Square, London") { text(activity, R.id.currentLocationDestination) }

        click(activity, R.id.currentLocationDestination)
        // The pin picker's address is expected to be Charing Cross, and confirming it makes it the
        // new destination.
        click(activity, R.id.addAddressPin)
        eventually("Charing Cross Station, Strand, London") { text(activity, R.id.pickerAddress) }
        click(activity, R.id.pickerConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        click(activity, R.id.navigation_fab_start)
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        eventually("Charing Cross Station, Strand, London") { text(activity, R.id.currentLocationDestination) }

        click(activity, R.id.currentLocationPickup)
        // A query with no match must show the empty view.
        type(activity, R.id.addAddressSearch, "Zanzibar")
        eventually(View.VISIBLE) { activity.findViewById<View>(R.id.addAddressEmpty).visibility }
        type(activity, R.id.addAddressSearch, "Euston")
        clickRow(activity, R.id.addAddressList, "King's Cross Station")
        // A new fix after a hand-picked pickup must leave both BookingController.pickup and the
        // pickup field on King's Cross.
        fix(51.5245, -0.1590)
        assertEquals("King's Cross Station, Euston Road, London", BookingController.pickup?.displayAddress)
        assertEquals(BookingController.pickup?.displayAddress, text(activity, R.id.currentLocationPickup))

        // After sign-out the fragment stack holds only the email screen and the start FAB is gone.
        signOut(activity)
        eventually(listOf(EmailFragment::class.java)) { screens(activity) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation_fab_start).visibility)
    }
}

@RunWith(RobolectricTestRunner::class)
class FavouritesTest : AddressCase() {
    @Test
    fun favouriteIsSavedMarkedListedUpdatedAndDeleted() {
        val activity = home()
        fix(51.52378, -0.15853)
        // Tapping the Home row opens the add-favourite screen. The name is typed without advancing
        // the app, and the address field opens the address search, whose pick fills it.
        clickRow(activity, R.id.currentLocationList, "Home")
        eventually(AddFavouriteAddressFragment::class.java) { screens(activity).last() }
        type(activity, R.id.favouriteName, "My flat", 0)
        click(activity, R.id.favouriteAddress)
        type(activity, R.id.addAddressSearch, "Baker")
        clickRow(activity, R.id.addAddressList, bakerStreet)
        eventually(bakerStreet) { text(activity, R.id.favouriteAddress) }
        click(activity, R.id.favouriteSave)
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        // Once saved, the pickup field shows the home_favourite_stop text built around the
        // address, and the server holds exactly one favourite, with category Home.
        eventually(activity.getString(R.string.home_favourite_stop, bakerStreet)) { text(activity, R.id.currentLocationPickup) }
        val saved = favourites().single()
        assertEquals("Home", saved["category"].asString)

        clickRow(activity, R.id.currentLocationList, "Favourites")
        eventually(FavouritesListFragment::class.java) { screens(activity).last() }
        eventually(listOf("My flat")) { titles(activity, R.id.favouritesList) }
        // The row's addressAction button opens this favourite for editing. After renaming, its
        // favouriteId must equal the first one saved, so an edit replaces the entry rather than
        // adding one.
        clickRow(activity, R.id.favouritesList, "My flat", R.id.addressAction)
        type(activity, R.id.favouriteName, "Our flat", 0)
        click(activity, R.id.favouriteSave)
        eventually(FavouritesListFragment::class.java) { screens(activity).last() }
        eventually(listOf("Our flat")) { titles(activity, R.id.favouritesList) }
        assertEquals(saved["favouriteId"], favourites().single()["favouriteId"])

        // The addressDelete button removes it: the empty view shows and the server's list for the
        // user is empty.
        clickRow(activity, R.id.favouritesList, "Our flat", R.id.addressDelete)
        eventually(View.VISIBLE) { activity.findViewById<View>(R.id.favouritesEmpty).visibility }
        assertTrue(favourites().isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class NoAddressTest : AddressCase() {
    @Test
    fun aFixWithNoAddressIsAskedAgainUntilTheServerKnowsOne() {
        val activity = home()
        fix(51.52378, -0.15853)
        eventually(bakerStreet) { text(activity, R.id.currentLocationPickup) }
        // The server has no address for this second fix's point, so the pickup stays unfilled
        // through 2000 ms of run time.
        fix(51.6, -0.3)
        AppHost.run(2000)
        // Once an address at exactly the fix's point is added, the pickup is expected to take it
        // with no new fix, so the app asks again by itself.
        server.data["addresses"].asJsonArray.add(JsonParser.parseString("""{"placeId": "p9", "address": "Stanmore Station, London",
            "postcode": "HA7 4AR", "country": "GB", "latitude": 51.6, "longitude": -0.3, "priority": 1}"""))
        eventually("Stanmore Station, London") { text(activity, R.id.currentLocationPickup) }

        // The same lookup asked again while the first is still out is answered to the second caller.
        val request = GetReverseGeocodeRequest(LatLng(51.50812, -0.07597), BookingContent.StageType.PICKUP,
            AddressController.AddressSource.GPS)
        var got: GetReverseGeocode? = null
        // Both lookups run in one coroutine on the IO dispatcher, off the main thread; only the
        // second callback keeps its result.
        CoroutineScope(Dispatchers.IO).launch {
            CheckGetReverseGeocodeCache.perform(request) { }
            CheckGetReverseGeocodeCache.perform(request) { got = it }
        }
        // Passes once the second caller's result reports success; while got is null the block
        // yields null, which never equals true.
        eventually(true) { got?.isSuccess }
    }
}
