/*
 * Shows a message card that drops in from above the view's top edge, stays for the event's
 * duration, then springs back up and hides. show fills the card, records the duration and posts a
 * task. The fall spring exists only while the view is attached, and its end handler calls
 * scheduleDismiss, which posts a second task after duration ms. pendingTask holds whichever task
 * is queued, so show, dismiss and detaching can remove it first. dismiss cancels the fall and
 * springs the card back up, and the rise's end listener hides the view unless that rise was
 * cancelled.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST

/**
 * A message card that falls from the top, stays for the event's duration and rises away again;
 * a tap on it sends it away at once.
 */
class FallDownToast(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Static entry points that take the toast as their first argument, so separate listener and
     * runnable classes can drive it.
     */
    companion object {
        @JvmStatic
        fun onDurationElapsed(toast: FallDownToast) = toast.dismiss(true)

        @JvmStatic
        fun onToastClick(toast: FallDownToast, view: View) = toast.dismiss(true)

        /**
         * Places the card exactly its own bottom above the top edge, so it starts fully hidden.
         * For example, a card whose bottom is 120 px starts at translationY -120, and the fall
         * springs it to 0. When the view is not attached, fallAnimation is null and the card is
         * only placed.
         */
        @JvmStatic
        fun startFall(toast: FallDownToast) {
            toast.card.translationY = -toast.card.bottom.toFloat()
            toast.fallAnimation?.start()
        }

        /**
         * A rise cancelled by show or by detaching leaves the view visible; only a rise that
         * finishes sets it GONE.
         */
        @JvmStatic
        fun onRiseEnd(
            toast: FallDownToast, animation: DynamicAnimation<*>, canceled: Boolean, value: Float, velocity: Float
        ) {
            if (!canceled) toast.visibility = GONE
        }
    }

    /**
     * 16 dp in pixels, used on all four sides of the card; for example, density 2.0 gives 32 px.
     */
    private val padding = (16 * resources.displayMetrics.density).toInt()
    private val title = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setTypeface(typeface, Typeface.BOLD)
    }
    private val message = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.white))
    }
    private val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(title)
        addView(message)
        setOnClickListener(ViewClickDispatcher(this@FallDownToast, 1))
    }
    /**
     * Built once with no final position; dismiss supplies the target each time from the card's
     * current bottom.
     */
    private val riseAnimation = SpringAnimation(card, DynamicAnimation.TRANSLATION_Y)
        .addEndListener(FallDownAnimationEndListener(this, 1))
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, so startFall and dismiss
     * skip it through the safe call at other times.
     */
    private var fallAnimation: SpringAnimation? = null
    /**
     * The last task posted by show or scheduleDismiss, kept so it can be removed before it runs.
     */
    private var pendingTask: Runnable? = null

    /** How long the shown card stays, in ms. */
    var duration = 0L
        private set

    init {
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The fall springs TRANSLATION_Y to 0, the card's resting place inside the view.
        fallAnimation = SpringAnimation(card, DynamicAnimation.TRANSLATION_Y, 0f)
            .addEndListener(FallDownAnimationEndListener(this, 0))
    }

    /**
     * Stops both springs and any queued task, so nothing moves the card or posts a dismiss once it
     * has left the window.
     */
    override fun onDetachedFromWindow() {
        fallAnimation?.cancel()
        fallAnimation = null
        riseAnimation.cancel()
        removeCallbacks(pendingTask)
        super.onDetachedFromWindow()
    }

    fun show(event: EVENT_UI_SHOW_TOAST) {
        // Drops a pending start or dismiss left by an earlier message and stops a rise in
        // progress, so the new message is not hidden by the old one's exit.
        removeCallbacks(pendingTask)
        riseAnimation.cancel()
        title.text = event.title
        message.text = event.message
        // An empty message collapses its line, leaving a card with only the title.
        message.visibility = if (event.message.isEmpty()) GONE else VISIBLE
        card.setBackgroundColor(ContextCompat.getColor(context, event.colour))
        // scheduleDismiss reads this later as the delay.
        duration = event.duration
        visibility = VISIBLE
        // Run once the card is laid out, so its height is known.
        post(FallDownToastRunnable(this, 1).also { pendingTask = it })
    }

    /** Called when the fall ends, to send the card away after its duration. */
    fun scheduleDismiss() {
        // The delay counts from the end of the fall, not from show; a duration of 0 posts the task
        // to run as soon as possible.
        postDelayed(FallDownToastRunnable(this, 0).also { pendingTask = it }, duration)
    }

    fun dismiss(withAnimation: Boolean) {
        removeCallbacks(pendingTask)
        fallAnimation?.cancel()
        // The card rises only when something is on screen. Otherwise, or when withAnimation is
        // false, the view hides at once. The rise target, minus the card's bottom, is the same
        // hidden spot that startFall uses.
        if (withAnimation && visibility == VISIBLE) {
            riseAnimation.animateToFinalPosition(-card.bottom.toFloat())
        } else {
            visibility = GONE
        }
    }
}
