/*
 * Tests the user profile through the UI, on top of SignInCase's registration: a photo from the
 * gallery, editing and saving fields, the error for an e-mail that is already taken, the marketing
 * topic, deleting the account, and adding a password. ProfileCase adds helpers that open the
 * profile from the side menu, read a TextView as a String, and feed a generated PNG back through
 * the gallery's ACTION_GET_CONTENT result. Each test registers a fresh account first. It then
 * checks the server's profileStore, the Firebase topics or the app's views, often after restart()
 * to show that the data was saved and loaded again.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Account
import server.profileStore
import java.io.ByteArrayOutputStream

/** The profile: its photo, the profile screen from the side menu, and deleting the account. */
abstract class ProfileCase : SignInCase() {
    protected fun openProfile(activity: Activity) {
        // The side menu opens from the navigation button; the profile entry then has to leave
        // UserProfileFragment on top.
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_profile)
        assertEquals(UserProfileFragment::class.java, screens(activity).last())
    }

    /**
     * Returns a String so assertions compare plain text rather than a CharSequence with spans.
     */
    protected fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** At the registration's photo step: the gallery's picture. */
    protected fun pickFromGallery(activity: Activity) {
        click(activity, R.id.profileAddImage)
        // Clicking the add-image control shows the camera sheet, found here by its tag; its
        // gallery entry starts the picker for a result.
        val sheet = (activity as FragmentActivity).supportFragmentManager
            .findFragmentByTag(CameraBottomSheetDialogFragment.FRAGMENT_TAG) as DialogFragment
        sheet.requireDialog().findViewById<View>(R.id.gallery).performClick()
        val picked = Uri.parse("content://media/external/images/media/7")
        // An 800×600 PNG is encoded in memory and registered with the shadow content resolver
        // under the picked URI, so the app reads these bytes when it opens that URI.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity.contentResolver).registerInputStream(picked, png.toByteArray().inputStream())
        // The picker launch is taken from the shadow activity's started-for-result queue, and it
        // must be a GET_CONTENT request.
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // Delivers RESULT_OK with the URI as the data, as if the user had chosen that picture.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        // Gives the app time to read, decode and send the picture before the caller checks the
        // result.
        AppHost.run(1000)
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTest : ProfileCase() {
    @Test
    fun photoFromTheGalleryIsUploadedAndShown() {
        val activity = start()
        // The trailing lambda fills atPhotoStep, so the card step keeps its default skip.
        register(activity) {
            pickFromGallery(activity)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lookingGood).visibility)
            assertTrue(activity.findViewById<ImageView>(R.id.profileImage).drawable is BitmapDrawable)
            // The server's account holding an image shows the picture was uploaded as well as
            // shown.
            assertNotNull(account.image)
        }
        click(activity, R.id.navigation_fab_start)
        // Opening the side menu shows the same photo in the drawer header.
        assertTrue(activity.findViewById<ImageView>(R.id.drawer_profile_image).drawable is BitmapDrawable)
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileEditTest : ProfileCase() {
    @Test
    fun profileEditIsSavedAndShownAfterARestart() {
        var activity = start()
        register(activity)
        openProfile(activity)
        type(activity, R.id.firstName, "Ann")
        type(activity, R.id.lastName, "Lee")
        type(activity, R.id.email, "ann.lee@example.com")
        // Position 1 of the country list is expected to be Ireland, as the saved countryId IE and
        // the +353 prefix show.
        activity.findViewById<Spinner>(R.id.country).setSelection(1)
        type(activity, R.id.phone, "871234567")
        click(activity, R.id.save)
        assertEquals("ann.lee@example.com", account.profile["userName"].asString)
        // The phone is saved with the country's dialling prefix before the typed digits: 871234567
        // becomes +353871234567.
        assertEquals("+353871234567", account.profile["telephone"].asString)
        assertEquals("IE", account.profile["countryId"].asString)
        // Saving leaves the profile and returns to the current-location screen alone.
        assertEquals(listOf(CurrentLocationFragment::class.java), screens(activity))

        // After the restart every field has to come back from the server; the phone field shows
        // only the local digits, without the prefix.
        activity = restart()
        openProfile(activity)
        assertEquals("Ann Lee", text(activity, R.id.drawer_name))
        assertEquals("Ann", text(activity, R.id.firstName))
        assertEquals("Lee", text(activity, R.id.lastName))
        assertEquals("ann.lee@example.com", text(activity, R.id.email))
        assertEquals(1, activity.findViewById<Spinner>(R.id.country).selectedItemPosition)
        assertEquals("871234567", text(activity, R.id.phone))
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileEmailTakenTest : ProfileCase() {
    @Test
    fun anEmailThatAnotherAccountHoldsShowsTheError() {
        val activity = start()
        register(activity)
        // A second account is added straight to the server after registration; its stored name is
        // lower-case while the test types a capital B, so the clash has to be found regardless of
        // case.
        server.profileStore.accounts += Account(JsonObject().apply { addProperty("userName", "bob@example.com") }, "bobs-pw")
        openProfile(activity)
        type(activity, R.id.email, "Bob@example.com")
        click(activity, R.id.save)
        // The error repeats the address exactly as it was typed, and the app stays on the profile
        // screen.
        assertEquals("Another account has the e-mail address Bob@example.com", text(activity, R.id.error))
        assertEquals(UserProfileFragment::class.java, screens(activity).last())
        // The first account keeps the e-mail it registered with, so the rejected change was not
        // saved.
        assertEquals(email, server.profileStore.accounts.first().profile["userName"].asString)
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileMarketingTest : ProfileCase() {
    @Test
    fun optingOutOfMarketingUnsubscribesTheTopic() {
        val activity = start()
        register(activity)
        openProfile(activity)
        activity.findViewById<CheckBox>(R.id.marketing).isChecked = true
        click(activity, R.id.save)
        // Checking the box and saving is expected to subscribe the Marketing topic.
        assertTrue("Marketing" in FirebaseMessaging.getInstance().topics)

        // The profile is opened again because saving left it.
        openProfile(activity)
        activity.findViewById<CheckBox>(R.id.marketing).isChecked = false
        click(activity, R.id.save)
        assertFalse(account.profile["marketingAllowed"].asBoolean)
        assertFalse("Marketing" in FirebaseMessaging.getInstance().topics)
    }
}

@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest : ProfileCase() {
    @Test
    fun deletingTheAccountWithAReasonRemovesItAndSignsOut() {
        val activity = start()
        register(activity)
        openProfile(activity)
        click(activity, R.id.deleteAccount)
        assertEquals(ReasonForLeavingFragment::class.java, screens(activity).last())
        // The delete button stays disabled until a reason is chosen.
        assertFalse(activity.findViewById<View>(R.id.reasonDeleteAccount).isEnabled)
        click(activity, R.id.cardOther)
        type(activity, R.id.otherReasonText, "Moving abroad")
        click(activity, R.id.reasonDeleteAccount)
        assertEquals(AreYouSureFragment::class.java, screens(activity).last())
        click(activity, R.id.confirmDelete)
        // Confirming removes the account on the server, records the typed reason word for word,
        // and returns the app to the sign-in screen alone.
        assertTrue(server.profileStore.accounts.isEmpty())
        assertEquals(listOf("Moving abroad"), server.profileStore.leavingReasons)
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)
        assertEquals(listOf(EmailFragment::class.java), screens(activity))
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfilePhotoRestartTest : ProfileCase() {
    @Test
    fun thePhotoIsShownAfterARestart() {
        var activity = start()
        register(activity) { pickFromGallery(activity) }
        // Keeps the bitmap the app holds now, so that after the restart the reloaded images can be
        // compared with it pixel by pixel through sameAs.
        val picture = ImageController.profileBitmap!!
        activity = restart()
        openProfile(activity)
        assertTrue((activity.findViewById<ImageView>(R.id.drawer_profile_image).drawable as BitmapDrawable).bitmap.sameAs(picture))
        assertTrue((activity.findViewById<ImageView>(R.id.profileImage).drawable as BitmapDrawable).bitmap.sameAs(picture))
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileAddPasswordTest : ProfileCase() {
    @Test
    fun anAddedPasswordIsShownWhenTheProfileShowsAgain() {
        register(start())
        // The account is changed on the server to have no password before the restart, so the
        // restarted app sees it that way and the profile offers to add one.
        account.password = ""
        account.profile.addProperty("verificationMethods", 0x04)
        val activity = restart()
        openProfile(activity)
        click(activity, R.id.addPassword)
        // On this path the button's label reads add-password.
        assertEquals(activity.getString(R.string.profile_add_password), text(activity, R.id.setPassword))
        // "q7" is shorter than 6 characters, so the error has to appear in the password screen's
        // own error view, which is looked up inside passwordScreen.
        type(activity, R.id.password, "q7")
        type(activity, R.id.confirmPassword, "q7")
        click(activity, R.id.setPassword)
        eventually("The password needs at least 6 characters") {
            activity.findViewById<View>(R.id.passwordScreen).findViewById<TextView>(R.id.error).text.toString()
        }
        // With a valid password the app returns to the profile, hides the add button and lists
        // password among the sign-in methods.
        type(activity, R.id.password, password)
        type(activity, R.id.confirmPassword, password)
        click(activity, R.id.setPassword)
        eventually(UserProfileFragment::class.java) { screens(activity).last() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addPassword).visibility)
        assertTrue(activity.getString(R.string.profile_sign_in_password) in text(activity, R.id.signInMethods))
    }
}
