/*
 * Provides the UI helpers that the other test cases build on, and tests sign-in itself: register,
 * sign out and log in, a wrong password, a terms update, and the user's name in the side menu.
 * Each helper acts on views by id and then runs AppHost for a set time, so the app's work and the
 * server's replies finish before the next assertion. register walks a fixed screen order (e-mail,
 * validation code, password, card, photo) and ends by asserting READY. logIn and signOut reuse the
 * same ids. account reads the single account in the server's profileStore, so it fails when there
 * are none or several.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Account
import server.profileStore
import server.validationCode
import java.time.Duration

/** A user getting into the app through its own screens, typing and clicking as a person would. */
abstract class SignInCase : StartCase() {
    protected val email = "ann@example.com"
    protected val password = "secret-7"

    /**
     * setText fires the field's text watchers just as typing would.
     */
    protected fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The looper's clock moves on [seconds] (the app's timers fire), then the app and the server answer. */
    protected fun later(seconds: Long) {
        // idleFor moves the main looper's clock forward and runs posts that were delayed until
        // then; the 1500 ms AppHost run then lets the work they start finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        AppHost.run(1500)
    }

    protected fun click(activity: Activity, id: Int) {
        // Because the click is followed by 1000 ms of AppHost time, its effects can be asserted
        // straight after it returns.
        activity.findViewById<View>(id).performClick()
        AppHost.run(1000)
    }

    /** Waits up to 20 s for the app (and the server) to get there. */
    protected fun <T> eventually(expected: T, actual: () -> T) {
        // Returns as soon as a read matches; after 200 misses the final assertEquals fails with
        // the last value seen.
        repeat(200) { if (actual() == expected) return else AppHost.run(100) }
        assertEquals(expected, actual())
    }

    /**
     * List subtraction removes the map and loading overlay, so a lone screen compares as, for
     * example, listOf(EmailFragment::class.java).
     */
    protected fun screens(activity: Activity) = shownFragments(activity) - backdrop

    /**
     * Card form fields are custom views that wrap an EditText, so the text goes to the inner
     * EditText.
     */
    protected fun field(activity: Activity, id: Int) = activity.findViewById<CardViewEditText>(id).getEditText()

    protected fun enterCard(activity: Activity, number: String) {
        field(activity, R.id.addCardName).setText("Ann Smith")
        field(activity, R.id.addCardNumber).setText(number)
        field(activity, R.id.addCardExpiry).setText("1230")
        field(activity, R.id.addCardCv2).setText("123")
        click(activity, R.id.addCardButton)
    }

    protected fun answerDefaultDialog(activity: Activity, button: Int) {
        // single() fails when no dialog or several dialogs are showing.
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        AppHost.run(1000)
    }

    /** A new user's registration, from the sign-in screen to the READY state. */
    protected fun register(activity: Activity, atCardStep: () -> Unit = { click(activity, R.id.addCardSkip) }, atPhotoStep: () -> Unit = {}) {
        // Registration must start with the e-mail screen shown alone.
        assertEquals(listOf(EmailFragment::class.java), screens(activity))
        type(activity, R.id.email, email)
        click(activity, R.id.emailNext)
        assertEquals(ValidationCodeFragment::class.java, screens(activity).last())
        // The code is read from the server's side for this address; the !! fails if none was sent.
        type(activity, R.id.code, server.validationCode(email)!!)
        click(activity, R.id.next)
        assertEquals(SetPasswordFragment::class.java, screens(activity).last())
        type(activity, R.id.password, password)
        type(activity, R.id.confirmPassword, password)
        click(activity, R.id.setPassword)
        // After the password is set, only the card screen is shown, and the atCardStep hook acts
        // on it.
        assertEquals(listOf(AddCardFragment::class.java), screens(activity))
        atCardStep()
        assertEquals(listOf(ProfileImageFragment::class.java), screens(activity))
        // atPhotoStep runs before Finish; by default it does nothing.
        atPhotoStep()
        click(activity, R.id.profileImageFinish)
        assertEquals(UIState.READY, ServiceController.state)
    }

    /**
     * email defaults to the registered address, so a test can sign in as a different account by
     * passing another one.
     */
    protected fun logIn(activity: Activity, password: String, email: String = this.email) {
        type(activity, R.id.email, email)
        click(activity, R.id.emailNext)
        assertEquals(PasswordLoginFragment::class.java, screens(activity).last())
        type(activity, R.id.passwordLoginPassword, password)
        click(activity, R.id.passwordLoginButton)
    }

    protected fun signOut(activity: Activity) {
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_sign_out)
    }

    /**
     * Evaluated on each read, so it reflects the server's accounts at that moment.
     */
    internal val account get() = server.profileStore.accounts.single()
}

@RunWith(RobolectricTestRunner::class)
class RegisterSignOutLogInTest : SignInCase() {
    @Test
    fun registerSignOutLogInAgainAndStaySignedIn() {
        var activity = start()
        register(activity)
        // Registering stores one device token for this device on the server.
        assertEquals(1, account.deviceTokens.size)

        signOut(activity)
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)
        assertEquals(listOf(EmailFragment::class.java), screens(activity))
        // Signing out clears the saved auto-login token and removes the device's token on the
        // server.
        assertEquals("", PreferencesController.autoLoginToken)
        assertTrue(account.deviceTokens.isEmpty())

        logIn(activity, password)
        assertEquals(UIState.READY, ServiceController.state)
        assertEquals(listOf(CurrentLocationFragment::class.java), screens(activity))

        // The next start: the saved token signs in without the sign-in screens, under the load-up screen
        // with the server's tag line.
        activity = restart()
        assertEquals(UIState.READY, ServiceController.state)
        assertEquals(listOf(CurrentLocationFragment::class.java), screens(activity))
        // The expected tag line is read from the server's preferences rather than fixed in the
        // test.
        val tagLine = server.data["preferences"].asJsonObject["tagLine"].asString
        assertEquals(tagLine, activity.findViewById<TextView>(R.id.slogan).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class WrongPasswordTest : SignInCase() {
    @Test
    fun wrongPasswordShowsTheServersErrorAndStays() {
        val activity = start()
        register(activity)
        signOut(activity)
        logIn(activity, "not-the-password")
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)
        assertEquals(PasswordLoginFragment::class.java, screens(activity).last())
        // The message shown is the server's own error text, and the login screen stays on top.
        assertEquals("The e-mail address or password is wrong", activity.findViewById<TextView>(R.id.passwordLoginError).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class TermsUpdateTest : SignInCase() {
    @Test
    fun newTermsAreAcceptedBeforeTheAppGoesOn() {
        register(start())
        // Raising the server's termsVersion to 2 makes the next start stop in TERMS_UPDATE until
        // the dialog is accepted.
        server.data["profile"].asJsonObject.addProperty("termsVersion", 2)
        val activity = restart()
        assertEquals(UIState.TERMS_UPDATE, ServiceController.state)
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        // Accepting records version 2 on the account and lets the app go on to READY.
        assertEquals(2, account.profile["termsVersionAccepted"].asInt)
        assertEquals(UIState.READY, ServiceController.state)
    }
}

@RunWith(RobolectricTestRunner::class)
class SideMenuUserTest : SignInCase() {
    @Test
    fun theMenuShowsTheUserWhoSignedInHoweverItOpens() {
        val activity = start()
        register(activity)
        signOut(activity)
        // deepCopy keeps the second account's JSON apart from the first one's; only the name
        // fields differ.
        server.profileStore.accounts += Account(account.profile.deepCopy().apply {
            addProperty("userName", "bob@example.com")
            addProperty("firstName", "Bob")
            addProperty("lastName", "Day")
        }, "bobs-pw")
        logIn(activity, "bobs-pw", "bob@example.com")
        // The drawer is opened directly instead of through the navigation button, which is the
        // other way it can open.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        AppHost.run(1000)
        assertEquals("Bob Day", activity.findViewById<TextView>(R.id.drawer_name).text.toString())
    }
}
