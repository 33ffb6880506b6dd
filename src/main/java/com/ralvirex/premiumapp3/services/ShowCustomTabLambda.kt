/*
 * Opens a URL in a Custom Tab tinted with the settings' secondary colour. If that launch throws,
 * it falls back to a plain ACTION_VIEW intent.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.ralvirex.premiumapp3.utils.UiUtility

internal class ShowCustomTabLambda(
    private val url: String,
    private val presentationController: PresentationController) : () -> Unit {
    override fun invoke() {
        val uri = Uri.parse(url)

        val customTabsIntentBuilder = CustomTabsIntent.Builder()

        val colourSchemeParams = CustomTabColorSchemeParams.Builder()

        // The toolbar, navigation bar and secondary toolbar all share the secondary colour.
        val colourParams = colourSchemeParams
            .setToolbarColor(presentationController.settingsController.secondaryColour)
            .setNavigationBarColor(presentationController.settingsController.secondaryColour)
            .setSecondaryToolbarColor(presentationController.settingsController.secondaryColour).build()

        // The colour params are registered only for the chosen scheme. A secondary colour legible
        // against white selects dark, and any other colour selects light.
        val customIntent = customTabsIntentBuilder
            .setColorSchemeParams(
                if (UiUtility.isColourLegibleAgainstWhite(presentationController.settingsController.secondaryColour))
                    CustomTabsIntent.COLOR_SCHEME_DARK
                else CustomTabsIntent.COLOR_SCHEME_LIGHT, colourParams).build()

        // A failed Custom Tab launch, for example when nothing can handle it, drops through to the
        // generic view intent below.
        try {
            customIntent.launchUrl(presentationController.activity, uri)
        }
        catch (e : Exception) {
            // If this fallback also throws, the exception is swallowed and the call returns
            // without opening anything.
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.data = uri
                presentationController.activity.startActivity(browserIntent)
            }
            catch (e : Exception) { }
        }
    }
}
