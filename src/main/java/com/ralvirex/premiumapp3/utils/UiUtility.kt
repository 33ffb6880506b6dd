package com.ralvirex.premiumapp3.utils

import android.graphics.Color
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.core.graphics.ColorUtils
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.view.IconicsImageView
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.BookingContent

object UiUtility {
    fun getDPToPixels(dp: Int): Float = dp * ApplicationInstance.context.resources.displayMetrics.density

    /** Colour, make, model and registration of the booking's car, as far as known; empty if none. */
    fun getVehicleDetails(booking: BookingContent): CharSequence {
        val details = booking.vehicleDetails ?: return ""
        return listOfNotNull(details.vehicleColour, details.vehicleMake, details.vehicleModel, details.vehicleRegistration)
            .filter { it.isNotBlank() }
            .joinToString(" ")
    }

    /** Whether text of this colour reads on white (the contrast that text needs, 4.5:1). */
    fun isColourLegibleAgainstWhite(colour: Int): Boolean =
        ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(colour, 255), Color.WHITE) >= 4.5

    /** Shows or hides a password field's text; the eye shows the way a tap goes next. */
    fun togglePasswordCensure(editText: EditText, icon: IconicsImageView) {
        val censored = editText.transformationMethod is PasswordTransformationMethod
        editText.transformationMethod = if (censored) null else PasswordTransformationMethod.getInstance()
        icon.icon?.icon = if (censored) FontAwesome.Icon.faw_eye_slash else FontAwesome.Icon.faw_eye
        editText.setSelection(editText.length())
    }
}
