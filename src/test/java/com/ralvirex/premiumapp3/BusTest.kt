package com.ralvirex.premiumapp3

import android.view.ViewGroup
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bus finds the app's subscribers through EventBusIndex: a handler the index names wrongly fails their registration at start. */
@RunWith(RobolectricTestRunner::class)
class BusIndexTest : StartCase() {
    @Test
    fun eventReachesTheActivityThroughTheIndex() {
        val activity = start()
        EVENT_UI_SHOW_TOAST("Bus", "through the index", R.color.red)
        AppHost.run(1000)
        assertEquals(listOf("Bus", "through the index"), AppHost.visibleTexts(activity.findViewById<ViewGroup>(R.id.toast)))
    }
}
