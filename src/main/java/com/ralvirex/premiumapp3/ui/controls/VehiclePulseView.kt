/*
 * Shows a vehicle icon centred on a screen point, with a filled circle and two fading rings behind
 * it, driven by a repeating 0..1 animation. setPoint places the marker and starts the animation if
 * none is running, and remove or a null point clears everything back to the default state.
 * Changing zoom goes through vehicleSize, whose setter recomputes the sizes derived from it and
 * rescales the icon. onDraw reads animationValue, which onAnimationUpdate copies from the animator
 * before invalidating the view.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.utils.UiUtility
import kotlin.math.pow
import kotlin.random.Random

// Draws a vehicle marker at the given screen point with pulsing rings expanding around it.
class VehiclePulseView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet?,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var screenPoint: Point? = null
    /**
     * Picks a random icon number from 1 to 24 and falls back to the car_white_1 drawable when no
     * bitmap comes back.
     */
    private var vehicleBitmap = getVehicleBitmap()
    private var scaledMarkerBitmap: Bitmap
    private var halfVehicleSize: Int
    private var animation: ValueAnimator? = null
    private var animationValue = 0f
    private var fullSize: Int
    private var solidRadius: Float
    private var centreX = 0f
    private var centreY = 0f
    /**
     * The setter runs only on assignment, not on this initial value, so the init block computes
     * the derived sizes itself.
     */
    private var vehicleSize: Int = defaultVehicleSize
        set(value) {
            field = value

            onVehicleSizeChanged(value)
        }
    var zoom: Float = DEFAULT_ZOOM
        set(value) {
            field = value

            this.vehicleSize = getVehicleSize(value)
        }

    private val alphaPaint1: Paint = Paint().apply {
        isAntiAlias = true
        color = pulseColour
    }
    /**
     * Two paints are needed because each ring gets its own alpha on every frame.
     */
    private val alphaPaint2: Paint = Paint().apply {
        isAntiAlias = true
        color = pulseColour
    }

    private fun getVehicleBitmap(): Bitmap {
        var vehicleMarkerIconBitmap: Bitmap? = ImageController.getVehicleMarkerIconBitmap(Random.nextInt(1, 25))
        if (vehicleMarkerIconBitmap == null) {
            // get the default vehicle marker icon instead
            val vehicleMarkerIcon =
                ContextCompat.getDrawable(ApplicationInstance.context, R.drawable.car_white_1) as BitmapDrawable
            vehicleMarkerIconBitmap = vehicleMarkerIcon.bitmap
        }

        return vehicleMarkerIconBitmap
    }

    private fun getVehicleSize(zoom: Float): Int {
        var size = defaultVehicleSize

        // Only zooms below 10 shrink the icon, by the factor (zoom/10)^1.2. For example, zoom 5
        // gives 0.5^1.2 ≈ 0.435, so a 70 px default becomes 30 px. Zoom 10 and above keeps the
        // default size.
        if (zoom < MIN_ZOOM) {
            // scale down below the minimum zoom
            size = (size * (zoom / MIN_ZOOM).toDouble().pow(SHRINK_RATE.toDouble()).toFloat()).toInt()
        }

        return size
    }

    private fun onVehicleSizeChanged(vehicleSize: Int) {
        halfVehicleSize = vehicleSize / 2
        // Worked example with a size of 70: the half size is 35, the ring diameter is 91 and the
        // solid radius is 17.5.
        fullSize = (vehicleSize * 1.3).toInt()
        solidRadius = (vehicleSize.toFloat() / 2) * .5f

        scaledMarkerBitmap = Bitmap.createScaledBitmap(vehicleBitmap, vehicleSize, vehicleSize, false)

        this@VehiclePulseView.invalidate()
    }

    private fun resetAnimation() {
        // Cancels any running animator first, so repeated calls leave only one animator running.
        animation?.cancel()

        animation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = PULSE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = DecelerateInterpolator()
            addUpdateListener(ViewAnimationUpdater(this@VehiclePulseView, 3))
            start()
        }
    }

    /**
     * Kotlin requires these non-null fields to be assigned before use. The same formulas as in
     * onVehicleSizeChanged are applied here to the default size.
     */
    init {
        halfVehicleSize = defaultVehicleSize / 2
        fullSize = (defaultVehicleSize * 1.3).toInt()
        solidRadius = (defaultVehicleSize.toFloat() / 2) * .5f

        scaledMarkerBitmap = Bitmap.createScaledBitmap(vehicleBitmap, defaultVehicleSize, defaultVehicleSize, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The animation starts on attach even without a point; onDraw draws nothing until one is
        // set.
        resetAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        remove()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (screenPoint == null) return

        // The inner ring reaches full size at about 0.77 of the cycle. The outer ring starts at
        // 0.3 and reaches 0.98 at the end. At 0.5, the inner ring has radius 29.6 and alpha 89,
        // and the outer ring has radius 12.7 and alpha 183, for a full size of 91.
        val scale1 = (animationValue * 1.3f).coerceAtMost(1f)
        var scale2 = 0f

        if (animationValue > .3f) {
            scale2 = ((animationValue - .3f) * 1.4f)
        }

        val fullRadius = fullSize
        val innerRadius = fullRadius * scale1
        val outerRadius = fullRadius * scale2

        canvas.drawCircle(centreX, centreY, solidRadius, solidCirclePaint)

        alphaPaint1.alpha = (255f - (scale1 * 255f)).toInt()
        // The radius is halved, so at full scale the ring's diameter equals fullSize.
        canvas.drawCircle(centreX, centreY, innerRadius / 2f, alphaPaint1)

        alphaPaint2.alpha = (255f - (scale2 * 255f)).toInt()
        canvas.drawCircle(centreX, centreY, outerRadius / 2f, alphaPaint2)

        // The icon is drawn last so it sits on top of the circles, offset by half its size to
        // centre it on the point.
        canvas.drawBitmap(scaledMarkerBitmap, screenPoint!!.x - halfVehicleSize.toFloat(), screenPoint!!.y - halfVehicleSize.toFloat(), vehiclePaint)
    }

    fun remove() {
        animationValue = 0f
        // Each reset picks a new random icon, and the zoom setter below rescales it.
        vehicleBitmap = getVehicleBitmap()
        // Going through the zoom setter restores the default size, scales the new icon and redraws
        // the view.
        zoom = DEFAULT_ZOOM
        animation?.removeAllUpdateListeners()
        animation?.cancel()
        animation = null
        screenPoint = null
        centreX = 0f
        centreY = 0f
    }

    fun setPoint(point: Point?) {
        // Android Point compares coordinates, so an equal point causes no work, including a null
        // point when none is set.
        if (point == screenPoint) return

        if (point == null) {
            remove()
        } else {
            screenPoint = point
            centreX = screenPoint!!.x.toFloat()
            centreY = screenPoint!!.y.toFloat()

            // An animator that is already running is kept, so moving the point does not restart
            // the pulse.
            if (animation == null) {
                resetAnimation()
            }
        }
    }

    companion object {
        @JvmStatic
        fun onAnimationUpdate(view: VehiclePulseView, animator: ValueAnimator) {
            view.animationValue = animator.animatedValue as Float
            view.invalidate()
        }

        private const val DEFAULT_ZOOM = 14f
        private const val MIN_ZOOM = 10f
        private const val SHRINK_RATE = 1.2f
        private const val PULSE_DURATION: Long = 2300
        /**
         * These values are computed once for the whole process from the application context and
         * are shared by every instance.
         */
        private val defaultVehicleSize: Int = UiUtility.getDPToPixels(70).toInt()
        private val pulseColour: Int = ContextCompat.getColor(ApplicationInstance.context, R.color.driver_offered_pulse)
        private val vehiclePaint: Paint = Paint()
        private val solidCirclePaint: Paint = Paint().apply {
            isAntiAlias = true
            color = pulseColour
        }
    }
}
