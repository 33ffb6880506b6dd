package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.hypot

/**
 * Cuts a circle out of its centre whose radius grows with the reveal value, from nothing at 0 to
 * the whole view at 1, so what lies below shows through.
 */
class RevealLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val hole = Path()
    private var revealValue = 0f

    fun setRevealValue(value: Float) {
        revealValue = value
        invalidate()
    }

    @Suppress("DEPRECATION")
    override fun draw(canvas: Canvas) {
        if (revealValue > 0f) {
            hole.rewind()
            hole.addCircle(
                width / 2f, height / 2f,
                revealValue * hypot(width / 2f, height / 2f), Path.Direction.CW
            )
            canvas.clipPath(hole, Region.Op.DIFFERENCE)
        }
        super.draw(canvas)
    }
}
