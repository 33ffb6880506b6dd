/*
 * Backs an auto-complete drop-down from one of two sources: the flight details when set, otherwise
 * the airlines. Setting either list leaves the screen unchanged. Rows change only when the Filter
 * runs, picks the source, matches by prefix and replaces shown on publish.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails

/**
 * The flight field's drop-down: the airport's airlines, or once an airline's code is typed its flights,
 * those whose code starts with the text typed.
 */
class AirportsAdapter(private val context: Context?) : BaseAdapter(), Filterable {
    private var airlines: List<FlightAirline> = emptyList()
    /**
     * Null means airlines are listed; any non-null list, even an empty one, takes over filtering.
     */
    private var flightDetails: List<FlightDetails>? = null
    private var shown: List<Any> = emptyList()

    /**
     * Also drops the flights, so the next filtering falls back to airlines. Nothing is redrawn
     * until the filter runs.
     */
    fun setAirlines(airlines: List<FlightAirline>?) {
        this.airlines = airlines ?: emptyList()
        flightDetails = null
    }

    fun setFlightDetails(flightDetails: List<FlightDetails>?) {
        this.flightDetails = flightDetails
    }

    /**
     * Empties the drop-down at once but keeps the airlines, so a later filter can list them again.
     */
    fun clearData() {
        flightDetails = null
        shown = emptyList()
        notifyDataSetChanged()
    }

    override fun getCount() = shown.size

    override fun getItem(position: Int): Any? = shown.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        view.text = when (val item = shown[position]) {
            is FlightDetails -> "${item.flightCodeAndNumber}  ${item.departureAirportCode} ${item.departureTime} - ${item.arrivalTime}"
            is FlightAirline -> "${item.preferredCode}  ${item.name}"
            else -> null
        }
        return view
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, so shown
     * changes only on the UI thread.
     */
    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes empty, and startsWith("") is true, so every item of the
            // source passes.
            val text = constraint?.toString().orEmpty()
            // Matching is a case-sensitive prefix test. Example: an airline with codeIATA XY and
            // codeICAO XYZ matches XY and XYZ but not xy; a null code is skipped.
            val items: List<Any> = flightDetails?.filter { it.flightCodeAndNumber.orEmpty().startsWith(text) }
                ?: airlines.filter { airline -> listOfNotNull(airline.codeIATA, airline.codeICAO).any { it.startsWith(text) } }
            return FilterResults().apply { values = items; count = items.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<Any>
            notifyDataSetChanged()
        }

        // The text a picked row writes into the field is the flight code or the airline's
        // preferred code.
        override fun convertResultToString(resultValue: Any?): CharSequence = when (resultValue) {
            is FlightDetails -> resultValue.flightCodeAndNumber.orEmpty()
            is FlightAirline -> resultValue.preferredCode
            else -> ""
        }
    }
}
