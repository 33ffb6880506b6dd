package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/** The last step of registering: the user's photo, then into the app. */
class ProfileImageViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val tertiaryColourLiveData = MutableLiveData(ContextCompat.getColor(ApplicationInstance.context, R.color.register_tertiary))
    val imageLiveData = MutableLiveData<Bitmap>()

    fun onAddImageClicked() = CrashlyticsController.log("CameraBottomSheetDialogFragment: screen not there yet")

    fun onConfirmClicked() {
        ServiceController.registering = false
        ServiceController.sendUIStateRequest()
    }
}
