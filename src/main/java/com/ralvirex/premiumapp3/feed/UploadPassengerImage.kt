/*
 * Compresses a bitmap to JPEG and sends it base64-encoded under the image key, then keeps the
 * source bitmap on the parsed reply. Compression and encoding both run inside perform on the
 * caller's thread, before the task is built.
 */
package com.ralvirex.premiumapp3.feed

import android.graphics.Bitmap
import android.util.Base64
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream

/** Uploads the passenger's photo as a base64 JPEG. */
class UploadPassengerImage : BaseClass() {

    @SerializedName("UploadPassengerImageResult")
    var payload: ApiResult<Boolean>? = null

    @Transient
    lateinit var bitmap: Bitmap

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val IMAGE = "image"
        /**
         * Quality on Bitmap.compress's 0–100 scale; a higher value gives a larger upload.
         */
        private const val JPEG_QUALITY = 90

        fun perform(bitmap: Bitmap): Tasks.Deferred {
            // The stream holds the whole JPEG in memory.
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }

            val task = Tasks.Builder()
                .setUrl(AppGlobals.uploadPassengerImage)
                .setBody(mapOf(IMAGE to Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)))
                .build(UploadPassengerImage::class)

            // Stores the source bitmap on the reply, not the JPEG bytes.
            return performTask<UploadPassengerImage>(task) { it.bitmap = bitmap }
        }
    }
}
