/*
 * Holds two in-memory bitmaps: a start-up logo drawn on demand as a filled circle, and the profile
 * picture, which is mirrored to a PNG in the app's private files. The object registers on the bus
 * on first use. Initialise reloads the picture from that file and announces it, and log-out drops
 * it from memory and disk.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/** The app's bitmaps: the round start-up logo and the passenger's profile picture, kept in the app's files until sign-out. */
object ImageController {

    /**
     * The side of the square logo in pixels; the circle fills it edge to edge, with radius 96
     * centred at (96, 96).
     */
    private const val LOGO_SIZE = 192

    var roundLogoBitmap: Bitmap? = null
        private set

    var profileBitmap: Bitmap? = null
        private set

    /**
     * Built on each use from the context's files directory.
     */
    private val profileFile get() = File(ApplicationInstance.context.filesDir, "profile.png")

    init {
        Bus.registerSubscriber(this)
    }

    fun createStartupLogoBitmap() {
        val bitmap = Bitmap.createBitmap(LOGO_SIZE, LOGO_SIZE, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(ApplicationInstance.context, R.color.start_logo)
        }
        val radius = LOGO_SIZE / 2f
        Canvas(bitmap).drawCircle(radius, radius, radius, paint)
        roundLogoBitmap = bitmap
    }

    /** The operator's marker icon of this number; none are downloaded, so the app's own car is drawn. */
    fun getVehicleMarkerIconBitmap(index: Int): Bitmap? = null

    fun addProfileBitmap(bitmap: Bitmap?) {
        profileBitmap = bitmap
        // Writes on the calling thread; the quality of 100 is ignored because PNG is lossless. A
        // null bitmap still opens and empties the file, so the next initialise decodes it to null.
        profileFile.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        profileBitmap = null
        // The result of delete is ignored, so a missing file is not an error.
        profileFile.delete()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        // A file that exists but cannot be decoded gives null, and then no loaded event is sent.
        profileBitmap = if (profileFile.exists()) BitmapFactory.decodeFile(profileFile.path) else null
        if (profileBitmap != null) EVENT_PROFILE_BITMAP_LOADED()
    }
}
