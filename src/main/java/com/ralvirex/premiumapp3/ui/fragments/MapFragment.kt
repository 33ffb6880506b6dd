package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.MapScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY

/**
 * Stands in for the map: a plain surface that reports the map ready once it is on screen, and a drag on it as a
 * move by gesture.
 */
class MapFragment : BaseFragment<MapScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "MapFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MapScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post { EVENT_MAP_READY() }
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) EVENT_MAP_MOVE(true)
            true
        }
    }
}
