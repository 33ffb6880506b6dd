package com.ralvirex.premiumapp3.ui.adapters

/** The address search list; GO_TO_FAVOURITES is the row that opens the favourites list. */
class AddressSearchAdapter {
    companion object {
        val GO_TO_FAVOURITES = Any()
    }
}
