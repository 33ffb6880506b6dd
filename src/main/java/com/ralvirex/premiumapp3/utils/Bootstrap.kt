package com.ralvirex.premiumapp3.utils

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin scopes of the app's flows, each named by its id. A scope is created on first use and lives
 * until close; blocks given to onScopeCreated run whenever a closed scope is created again.
 */
object Bootstrap : KoinComponent {
    const val ADDRESS_SCOPE = "ADDRESS_SCOPE"
    const val TRAVEL_PROGRAM_BOOKING_SCOPE = "TRAVEL_PROGRAM_BOOKING_SCOPE"
    const val EXPIRED_CARD_SCOPE = "EXPIRED_CARD_SCOPE"
    const val PAY_AT_END_SCOPE = "PAY_AT_END_SCOPE"
    const val HAIL_TO_APP_SCOPE = "HAIL_TO_APP_SCOPE"
    const val FLIGHT_SCOPE = "FLIGHT_SCOPE"

    private val createdBefore = HashSet<String>()
    private val onCreated = HashMap<String, MutableList<() -> Unit>>()

    @Synchronized
    fun getScope(id: String): Scope {
        val isNew = getKoin().getScopeOrNull(id) == null
        val scope = getKoin().getOrCreateScope(id, named(id))
        if (isNew && !createdBefore.add(id)) {
            onCreated[id]?.toList()?.forEach { it() }
        }
        return scope
    }

    @Synchronized
    fun close(id: String) {
        getKoin().getScopeOrNull(id)?.close()
    }

    @Synchronized
    fun onScopeCreated(id: String, block: () -> Unit) {
        onCreated.getOrPut(id) { mutableListOf() }.add(block)
    }
}
