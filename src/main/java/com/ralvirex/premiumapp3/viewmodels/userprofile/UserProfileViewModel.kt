/*
 * Shows and saves the profile. The image follows bus events, falling back to ImageController's
 * stored bitmap after a failed upload or a load. signInMethods lists one string per enabled flag,
 * in the order password, phone, Google, Facebook, Apple; so password and Google enabled give two
 * lines, and none gives an empty string. onSaveClicked sends the trimmed fields. Only on success
 * does it update the profile and the marketing subscription, and leave.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/** The user's profile: names, e-mail, phone, marketing, sign-in methods; the way to delete the account. */
class UserProfileViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val imageLiveData = MutableLiveData(ImageController.profileBitmap)
    val errorLiveData = MutableLiveData<String?>()

    /** The linked sign-in methods, one a line. */
    val signInMethods: String
        get() = listOf(
            ProfileController.passwordEnabled to R.string.profile_sign_in_password,
            ProfileController.phoneEnabled to R.string.profile_sign_in_phone,
            ProfileController.googleEnabled to R.string.profile_sign_in_google,
            ProfileController.facebookEnabled to R.string.profile_sign_in_facebook,
            ProfileController.appleEnabled to R.string.profile_sign_in_apple
        ).filter { it.first }.joinToString("\n") { ApplicationInstance.context.getString(it.second) }

    fun onImageClicked() = presentationController.showCameraBottomSheet()

    fun onAddPasswordClicked() = presentationController.showAddPassword()

    fun onDeleteAccountClicked() = presentationController.showReasonForLeaving()

    /** The phone number is saved with the country's dial code in front. */
    fun onSaveClicked(firstName: String, lastName: String, email: String, countryId: String?, phone: String, marketing: Boolean) {
        post(hideKeyboardLiveData)
        // No country gives an empty dial code, as does a null answer from the settings.
        val dialCode = countryId?.let { settingsController.getDialCodeFromCountryID(it) } ?: ""
        // Trimmed only at the ends: dial code "+1" and " 555 0100 " give "+1555 0100"; a blank
        // phone sends null.
        val telephone = phone.trim().ifEmpty { null }?.let { dialCode + it }
        // Errors show the server's details, or the generic register error when there are none.
        SaveProfile.perform(firstName.trim(), lastName.trim(), telephone, countryId, marketing, null, email.trim(), { details ->
            post(errorLiveData, details ?: ApplicationInstance.context.getString(R.string.register_error))
        }) { response ->
            ProfileController.updateProfile(response)
            // The marketing subscription is made to match the choice just saved.
            if (marketing) ProfileController.subscribeFirebaseMarketing() else ProfileController.unsubscribeFirebaseMarketing()
            presentationController.popBackStack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_PROFILE_IMAGE) = post(imageLiveData, event.thumb)

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) = post(imageLiveData, ImageController.profileBitmap)

    @Subscribe
    fun handle(event: EVENT_PROFILE_BITMAP_LOADED) = post(imageLiveData, ImageController.profileBitmap)

    /**
     * Taking this event changes nothing on this screen.
     */
    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE) = Unit
}
