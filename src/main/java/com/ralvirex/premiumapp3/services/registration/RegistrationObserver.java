/*
 * A LiveData observer shared by login, OAuth, email, password and validation-code code. Each
 * instance holds one component and a mode, and onChanged casts the component and the emitted value
 * to the types that mode's handler expects, then calls it.
 */
package com.ralvirex.premiumapp3.services.registration;

import androidx.lifecycle.Observer;

import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel;
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel;

import kotlin.Unit;

import org.koin.core.component.KoinComponent;

public final class RegistrationObserver implements Observer {

    /**
     * Typed as KoinComponent, but each mode casts it to a concrete class, so the instance given
     * must match the mode.
     */
    public final KoinComponent component;
    public final int mode;

    public RegistrationObserver(KoinComponent component, int mode) {
        this.mode = mode;
        this.component = component;
    }

    @Override
    public final void onChanged(Object value) {
        // Values for modes 0, 2 and the default are Unit events; modes 3 and 4 expect a Boolean,
        // and mode 1 a RegisterProviderResult.
        switch (this.mode) {
            case 0:
                LoginController.onLoginEvent((LoginController) this.component, (Unit) value);
                return;
            case 1:
                OAuthController.onRegisterProviderResult((OAuthController) this.component, (OAuthController.RegisterProviderResult) value);
                return;
            case 2:
                EmailFragment.onEmailEvent((EmailFragment) this.component, (Unit) value);
                return;
            case 3:
                SetPasswordFragment.onPasswordStateChanged((SetPasswordFragment) this.component, (Boolean) value);
                return;
            case 4:
                PasswordLoginViewModel.onLoginStateChanged((PasswordLoginViewModel) this.component, (Boolean) value);
                return;
            // Any mode outside 0 to 4 lands here, so the component must then be a
            // ValidationCodeViewModel and the value a Unit.
            default:
                ValidationCodeViewModel.onValidationEvent((ValidationCodeViewModel) this.component, (Unit) value);
                return;
        }
    }
}
