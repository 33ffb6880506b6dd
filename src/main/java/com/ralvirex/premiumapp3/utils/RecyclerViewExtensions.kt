/*
 * Passes each scroll's dx and dy to the lambda; every call adds another listener.
 */
package com.ralvirex.premiumapp3.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.doOnScrolled(onScrolled: (dx: Int, dy: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onScrolled(dx, dy)
    })
}
