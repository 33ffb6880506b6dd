package com.ralvirex.premiumapp3.services.registration;

import androidx.lifecycle.Observer;

import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel;
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel;

import kotlin.Unit;

import org.koin.core.component.KoinComponent;

/**
 * A LiveData observer whose mode fixes both the owner type and the value type. A mismatch throws
 * ClassCastException when the first value is emitted.
 */
public final class RegistrationObserver implements Observer {

    public final KoinComponent component;
    public final int mode;

    public RegistrationObserver(KoinComponent koinComponent, int i) {
        this.mode = i;
        this.component = koinComponent;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.mode;
        KoinComponent koinComponent = this.component;
        switch (i) {
            // Modes 0, 2 and the default receive Unit, so the emission itself is the whole signal
            // and there is no data to read.
            case 0:
                LoginController.onLoginEvent((LoginController) koinComponent, (Unit) obj);
                return;
            case 1:
                OAuthController.onRegisterProviderResult((OAuthController) koinComponent, (OAuthController.RegisterProviderResult) obj);
                return;
            case 2:
                EmailFragment.onEmailEvent((EmailFragment) koinComponent, (Unit) obj);
                return;
            case 3:
                SetPasswordFragment.onPasswordStateChanged((SetPasswordFragment) koinComponent, (Boolean) obj);
                return;
            case 4:
                PasswordLoginViewModel.onLoginStateChanged((PasswordLoginViewModel) koinComponent, (Boolean) obj);
                return;
            // Any mode above 4 lands here.
            default:
                ValidationCodeViewModel.onValidationEvent((ValidationCodeViewModel) koinComponent, (Unit) obj);
                return;
        }
    }
}
