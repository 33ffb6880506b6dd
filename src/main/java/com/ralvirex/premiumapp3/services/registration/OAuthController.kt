package com.ralvirex.premiumapp3.services.registration

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.ProfileController.LoginType
import org.koin.core.component.KoinComponent

/** Sign-in with an outside account (Google, Facebook, Apple); each provider's answer comes back as a RegisterProviderResult. */
object OAuthController : KoinComponent {

    /** A provider's answer: that the user cancelled the sign-in, the only one the providers give here. */
    class RegisterProviderResult(val type: LoginType)

    val registerProviderResult = MutableLiveData<RegisterProviderResult>()

    init {
        registerProviderResult.observeForever(RegistrationObserver(this, 1))
    }

    fun signIn(activity: Activity, type: LoginType) {
        when (type) {
            LoginType.Google -> GoogleSignIn.signIn(activity) { registerProviderResult.value = RegisterProviderResult(type) }
            LoginType.Facebook -> LoginManager.logIn(activity) { registerProviderResult.value = RegisterProviderResult(type) }
            else -> AppleRegisterController.signIn(activity)
        }
    }

    /** A cancelled sign-in leaves the user on the sign-in screen. */
    @JvmStatic
    fun onRegisterProviderResult(controller: OAuthController, result: RegisterProviderResult) {
        CrashlyticsController.log("OAuth", "${result.type.prettyName} sign-in cancelled")
        AnalyticsController.logLoginEvent(false, result.type)
    }
}
