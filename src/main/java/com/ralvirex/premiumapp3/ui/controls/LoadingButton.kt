/*
 * The Lottie drawable is built once, when the button is constructed. Its composition loads
 * synchronously from a raw resource, and each of its three dot layers gets a colour callback made
 * from the text colour the button has at that moment. setState toggles clicks and swaps the
 * drawable in or out, starting or stopping its loop.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.ralvirex.premiumapp3.R

/** A button that is pressed once and then waits: it takes clicks only while InActive, and shows the loading animation while Active. */
class LoadingButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    /**
     * NotReady and Success behave the same in setState: the button is disabled and shows no
     * drawable.
     */
    enum class State { NotReady, InActive, Active, Success }

    companion object {
        /**
         * Each returns its colour argument unchanged and ignores the frame info.
         */
        @JvmStatic
        fun getPrimaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getSecondaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getTertiaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color
    }

    val loadingAnimation = LottieDrawable().apply {
        // If loading fails, value is null and no composition is set, but the repeat count and
        // callbacks below are still applied.
        LottieCompositionFactory.fromRawResSync(context, R.raw.loading).value?.let { setComposition(it) }
        repeatCount = LottieDrawable.INFINITE
        // The index (0, 1, 2) follows each layer's place in this list; the "**" KeyPath matches
        // the named layer and everything beneath it.
        listOf("primary", "secondary", "tertiary").forEachIndexed { i, dot ->
            addValueCallback<Any>(KeyPath(dot, "**"), LottieProperty.COLOR, LoadingValueCallback(currentTextColor, i))
        }
    }

    fun setState(state: State) {
        isEnabled = state == State.InActive
        if (state == State.Active) {
            // The third slot of setCompoundDrawablesWithIntrinsicBounds is the right one, so the
            // loader sits after the text.
            setCompoundDrawablesWithIntrinsicBounds(null, null, loadingAnimation, null)
            loadingAnimation.playAnimation()
        } else {
            // Clearing all four slots also removes any other compound drawable the button had.
            loadingAnimation.stop()
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
