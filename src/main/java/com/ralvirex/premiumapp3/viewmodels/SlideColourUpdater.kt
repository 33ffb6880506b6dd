/*
 * Turns a panel slide offset into the view model's background colour with a matching alpha and
 * posts it to the view model's live data.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Color

internal class SlideColourUpdater(
    private val slideOffset : Float,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        //ok make more visible as it moves up
        //alpha from 0 to 255
        val alpha = (255 * slideOffset).toInt()
        // Keeps the red, green and blue of backgroundColour and replaces only its alpha; for
        // example, offset 0.5 gives 127.5, truncated to alpha 127.
        val argbColor =
            Color.argb(
                alpha,
                Color.red(viewModel.backgroundColour),
                Color.green(viewModel.backgroundColour),
                Color.blue(viewModel.backgroundColour)
            )
        viewModel.backgroundAlphaLiveData.post(argbColor)
    }
}
