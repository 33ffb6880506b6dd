/*
 * Keeps two LiveData values for the side menu's header, the full name and the profile bitmap, in
 * step with ProfileController and ImageController. onDrawerOpened reads both controllers directly.
 * Between openings, bus events push fresh values: a saved profile refreshes the name, and a new
 * thumbnail is posted as the event carries it. A loaded bitmap or a failed upload re-posts
 * ImageController's current bitmap. Photo and profile clicks are passed to presentationController.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.events.EVENT_DRAWER_BACKGROUND_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_UP_SIDE_MENU
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.ProfileController
import org.greenrobot.eventbus.Subscribe

/** The side menu's header: the user's name and photo. */
class DrawerViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val nameLiveData = MutableLiveData<String?>()
    val imageLiveData = MutableLiveData<Bitmap?>()

    /**
     * Reads both controllers again on each opening, so the header does not depend on an event
     * having arrived beforehand.
     */
    fun onDrawerOpened() {
        post(nameLiveData, ProfileController.fullName)
        post(imageLiveData, ImageController.profileBitmap)
    }

    fun onImageClicked() = presentationController.showCameraBottomSheet()

    fun onProfileClicked() = presentationController.showUserProfile()

    @Subscribe
    fun handle(event: EVENT_SAVE_PROFILE_RESPONSE) = post(nameLiveData, ProfileController.fullName)

    /**
     * Posts the thumb that the event carries instead of reading ImageController's bitmap.
     */
    @Subscribe
    fun handle(event: EVENT_PROFILE_IMAGE) = post(imageLiveData, event.thumb)

    /** The photo that the server holds stays. */
    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) = post(imageLiveData, ImageController.profileBitmap)

    @Subscribe
    fun handle(event: EVENT_SET_UP_SIDE_MENU) = Unit

    @Subscribe
    fun handle(event: EVENT_DRAWER_BACKGROUND_BITMAP_LOADED) = Unit

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE) = Unit

    @Subscribe
    fun handle(event: EVENT_PROFILE_BITMAP_LOADED) = post(imageLiveData, ImageController.profileBitmap)
}
