/*
 * Draws the route, markers and taxi position from MapViewModel on a plain custom view. MapFragment
 * registers the view model on its lifecycle, posts EVENT_MAP_READY once the view is up and reports
 * drags as EVENT_MAP_MOVE. On each LiveData update it stores the value on MapSurface and asks for
 * a redraw. MapSurface fits all points into its bounds on every draw.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.databinding.MapScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import kotlin.math.cos
import kotlin.math.min

/**
 * Stands in for the map: a plain surface that reports the map ready once it is on screen, a drag on it as a
 * move by gesture, and draws what MapViewModel hands it (MapSurface).
 */
class MapFragment : BaseFragment<MapScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "MapFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    /**
     * Lazy without synchronisation; it is only read from lifecycle callbacks on the main thread.
     */
    private val viewModel: MapViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[MapViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MapScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post { EVENT_MAP_READY() }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // listener so its moves arrive; each move event sends one EVENT_MAP_MOVE.
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) EVENT_MAP_MOVE(true)
            true
        }
        // The layout's root view must be a MapSurface, or this cast throws.
        val surface = view as MapSurface
        viewModel.routeLiveData.observe(viewLifecycleOwner) { surface.route = it; surface.invalidate() }
        viewModel.taxiLiveData.observe(viewLifecycleOwner) { surface.taxi = it; surface.invalidate() }
        viewModel.markersLiveData.observe(viewLifecycleOwner) { surface.markers = it; surface.invalidate() }
    }
}

/** The map's surface: the route as a line, the taxi and each marker as a dot, fitted to the view above its bottom padding. */
class MapSurface(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var route: List<LatLng> = emptyList()
    var taxi: LatLng? = null
    var markers: List<LatLng> = emptyList()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f }

    override fun onDraw(canvas: Canvas) {
        val points = route + markers + listOfNotNull(taxi)
        if (points.isEmpty()) return
        val south = points.minOf { it.latitude }
        val west = points.minOf { it.longitude }
        // Longitude degrees shrink with latitude, so east-west spans are scaled by the cosine of
        // the southern edge; at 60 degrees that factor is 0.5.
        val across = cos(Math.toRadians(south))
        val margin = 48f
        // One scale fits both directions, and the 1e-6 floor avoids division by zero. Example: a
        // width of 1096 leaves 1000 pixels inside the margins, and a longitude span of 0.01 at 60
        // degrees becomes 0.005, giving 200000. A latitude span of 0.02 over 1000 pixels gives
        // 50000, and the smaller value, 50000, is used.
        val scale = min(
            (width - 2 * margin) / maxOf((points.maxOf { it.longitude } - west) * across, 1e-6),
            (height - paddingBottom - 2 * margin) / maxOf(points.maxOf { it.latitude } - south, 1e-6)
        )
        fun x(p: LatLng) = margin + ((p.longitude - west) * across * scale).toFloat()
        // Screen y grows downward, so latitude is measured up from the bottom margin, above the
        // padding.
        fun y(p: LatLng) = height - paddingBottom - margin - ((p.latitude - south) * scale).toFloat()
        paint.color = Color.BLUE
        // Segments join consecutive points, so a route of one point draws no line.
        route.zipWithNext { a, b -> canvas.drawLine(x(a), y(a), x(b), y(b), paint) }
        paint.color = Color.DKGRAY
        markers.forEach { canvas.drawCircle(x(it), y(it), 16f, paint) }
        // The taxi is drawn last so it sits over the markers.
        taxi?.let { paint.color = Color.BLACK; canvas.drawCircle(x(it), y(it), 20f, paint) }
    }
}
