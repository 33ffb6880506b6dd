/*
 * Ends registration with an optional profile photo. A new bitmap arrives as
 * EVENT_NEW_PROFILE_IMAGE, and it is both shown and uploaded at once. Confirming clears the
 * registering flag and asks again for the UI state.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/** The last step of registering: the user's photo, then into the app. */
class ProfileImageViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val tertiaryColourLiveData = MutableLiveData(ContextCompat.getColor(ApplicationInstance.context, R.color.register_tertiary))
    val imageLiveData = MutableLiveData<Bitmap>()

    fun onAddImageClicked() = presentationController.showCameraBottomSheet()

    fun onConfirmClicked() {
        // Confirming does not wait for any upload; the flag is cleared before the UI state request
        // goes out.
        ServiceController.registering = false
        ServiceController.sendUIStateRequest()
    }

    @Subscribe
    fun handle(event: EVENT_NEW_PROFILE_IMAGE) {
        post(imageLiveData, event.bitmap)
        ProfileController.sendPassengerImageData(event.bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) {
        // A failed upload only shows a toast; the photo on screen stays as it is.
        EVENT_UI_SHOW_TOAST(R.string.profile_image_upload_failed_title, R.string.profile_image_upload_failed, R.color.register_error, 5000)
    }
}
