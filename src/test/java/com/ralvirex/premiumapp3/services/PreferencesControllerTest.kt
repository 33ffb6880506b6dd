/*
 * Checks that PreferencesController keeps the previous login details and user preferences. A flag
 * set for one email survives migrating to a new email, while starting again with the old email
 * gives that flag's default of false.
 */
package com.ralvirex.premiumapp3.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesControllerTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun logInDetailsAndUserValuesAreKept() {
        // No legacy credentials are stored at the start.
        assertFalse(PreferencesController.hasLegacyLoginCredentials())
        PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Legacy)
        assertEquals(ProfileController.LoginType.Legacy, PreferencesController.previousLoginDetails!!.type)

        PreferencesController.initialiseUserPreferences("ann@example.com")
        PreferencesController.deliveryHintDismissed = true
        // Migration carries the dismissed hint over to the new email.
        PreferencesController.migrateUserPreferences("ann.lee@example.com")
        assertTrue(PreferencesController.deliveryHintDismissed)
        // Starting afresh for the old email after the migration reads the flag as false.
        PreferencesController.initialiseUserPreferences("ann@example.com")
        assertFalse(PreferencesController.deliveryHintDismissed)
    }
}
