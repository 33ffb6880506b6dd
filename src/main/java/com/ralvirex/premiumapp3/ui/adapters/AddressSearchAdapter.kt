/*
 * Binds a mixed list of AppAddress, AutocompleteAddress and the GO_TO_FAVOURITES marker into one
 * row layout, and AddressViewHolder.show picks the texts by type. A non-null home makes row clicks
 * use listeners built on each bind around the item. Otherwise each holder gets one listener, and
 * onHolderClick reads holder.item at tap time and forwards through the companion's methods to
 * Listener.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import org.koin.core.component.KoinComponent

/**
 * The address rows of the home screen, the search screen and the favourites list: addresses (favourites,
 * recents, results), predictions, and GO_TO_FAVOURITES, the row that opens the favourites list. On the home
 * screen a row goes to CurrentLocationFragment.onAddressItemClick, elsewhere to the listener; favourites
 * show edit and delete where editable.
 */
class AddressSearchAdapter(
    private val home: CurrentLocationFragment?,
    internal val listener: Listener?,
    private val editable: Boolean = false
) : RecyclerView.Adapter<AddressSearchAdapter.AddressViewHolder>(), KoinComponent {

    /**
     * Only onAddressClicked must be implemented; edit and delete default to doing nothing.
     */
    interface Listener {
        fun onAddressClicked(item: Any)
        fun onEditClicked(address: AppAddress) {}
        fun onDeleteClicked(address: AppAddress) {}
    }

    /**
     * Any assignment redraws the whole list through notifyDataSetChanged, with no diffing.
     */
    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val holder = AddressViewHolder(AddressSearchListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // This listener is given the holder rather than an item, so one listener can serve every
        // item later bound to that holder. Home-screen rows get theirs in onBindViewHolder
        // instead.
        if (home == null) holder.binding.root.setOnClickListener(AddressViewHolderClickListener(this, holder, 0))
        // Set on every row, but show keeps the button hidden unless the list is editable and the
        // row is a saved favourite.
        holder.binding.addressAction.setOnClickListener(AddressViewHolderClickListener(this, holder, 1))
        return holder
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        // onHolderClick and onHolderEditClick read this at tap time. Before the first bind it is
        // null and taps do nothing.
        holder.item = item
        holder.show(item, editable)
        // Home-screen listeners capture the item, so they are replaced on every bind to keep a
        // recycled row from opening its previous address.
        if (home != null) holder.binding.root.setOnClickListener(AddressSearchClickListener(holder.binding, item, home))
        // Also captures the item, so it is rebuilt per bind.
        holder.binding.addressDelete.setOnClickListener(AddressSearchClickListener(item, holder, this))
    }

    class AddressViewHolder(val binding: AddressSearchListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var item: Any? = null

        fun show(item: Any, editable: Boolean) {
            val context = binding.root.context
            // Non-null only for an AppAddress whose enhancedAddress is a FavouriteAddress. It
            // drives both the favourite texts and the action buttons.
            val favourite = (item as? AppAddress)?.enhancedAddress as? FavouriteAddress
            val (title, subtitle) = when {
                // Identity check: only the shared GO_TO_FAVOURITES object matches.
                item === GO_TO_FAVOURITES -> context.getString(R.string.address_favourites) to null
                item is AutocompleteAddress -> item.structuredFormat?.mainText to item.structuredFormat?.secondaryText
                // Example: a favourite with a blank name, category Work and null favouriteId gets
                // the favourite_work title over the address_add_favourite prompt. Once it has an
                // id, the subtitle is its displayAddress.
                favourite != null -> (favourite.name?.takeIf { it.isNotBlank() } ?: categoryName(context, favourite.category)) to
                        (if (favourite.favouriteId == null) context.getString(R.string.address_add_favourite) else (item as AppAddress).displayAddress)
                else -> (item as AppAddress).displayAddress to null
            }
            binding.addressTitle.text = title
            binding.addressSubtitle.text = subtitle
            // Text and visibility are set on every bind because recycled holders keep the previous
            // row's values.
            binding.addressSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Edit and delete appear together, only in an editable list and only for a favourite
            // with a non-null favouriteId.
            val actions = if (editable && favourite?.favouriteId != null) View.VISIBLE else View.GONE
            binding.addressAction.visibility = actions
            binding.addressDelete.visibility = actions
        }

        companion object {
            @JvmStatic
            fun onHolderClick(adapter: AddressSearchAdapter, holder: AddressViewHolder, view: View) {
                holder.item?.let { onItemClick(holder, adapter, it, view) }
            }

            @JvmStatic
            fun onHolderEditClick(adapter: AddressSearchAdapter, holder: AddressViewHolder, view: View) {
                holder.item?.let { onItemEditClick(holder, adapter, it, view) }
            }

            @JvmStatic
            fun onItemClick(holder: AddressViewHolder, adapter: AddressSearchAdapter, item: Any, view: View) {
                adapter.listener?.onAddressClicked(item)
            }

            /**
             * Only AppAddress items reach onEditClicked; predictions and GO_TO_FAVOURITES are
             * ignored, as in delete below.
             */
            @JvmStatic
            fun onItemEditClick(holder: AddressViewHolder, adapter: AddressSearchAdapter, item: Any, view: View) {
                (item as? AppAddress)?.let { adapter.listener?.onEditClicked(it) }
            }

            @JvmStatic
            fun onItemDeleteClick(holder: AddressViewHolder, adapter: AddressSearchAdapter, item: Any, view: View) {
                (item as? AppAddress)?.let { adapter.listener?.onDeleteClicked(it) }
            }
        }
    }

    companion object {
        val GO_TO_FAVOURITES = Any()

        /**
         * The when has no else and covers each Category, so a new category must be added here to
         * compile.
         */
        fun categoryName(context: android.content.Context, category: FavouriteAddress.Category) = context.getString(
            when (category) {
                FavouriteAddress.Category.Home -> R.string.favourite_home
                FavouriteAddress.Category.Work -> R.string.favourite_work
                FavouriteAddress.Category.Other -> R.string.favourite_other
            }
        )
    }
}
