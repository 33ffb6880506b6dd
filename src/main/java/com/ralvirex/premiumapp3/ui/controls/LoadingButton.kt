package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button that is pressed once and then waits: it takes clicks only while InActive. */
class LoadingButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    enum class State { NotReady, InActive, Active, Success }

    fun setState(state: State) {
        isEnabled = state == State.InActive
    }
}
