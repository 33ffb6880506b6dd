/*
 * One click listener class serves five different screens. The constructor stores a target, an
 * argument and a mode, and onClick uses the mode to choose a static handler, casting target and
 * argument to the types that handler expects. The clicked view is passed through as the last
 * parameter.
 */
package com.ralvirex.premiumapp3.services.registration;

import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding;
import com.ralvirex.premiumapp3.databinding.PasswordBinding;
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding;
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;

public final class RegistrationClickListener implements View.OnClickListener {

    /**
     * Target and argument are untyped, and their real types depend on mode, so a mismatch shows up
     * only as a ClassCastException at click time.
     */
    public final Object argument;
    public final int mode;
    public final Object target;

    public RegistrationClickListener(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // Only modes 0 to 4 have a handler; there is no default branch, so a click with any other
        // mode does nothing.
        switch (this.mode) {
            case 0:
                AppleRegisterController.onDialogClick((AppleRegisterController) this.target, (Dialog) this.argument, view);
                return;
            case 1:
                CameraBottomSheetDialogFragment.onResolveInfoClick((CameraBottomSheetDialogFragment) this.target, (ResolveInfo) this.argument, view);
                return;
            case 2:
                AddCardFragment.onAddCardClick((AddCardFragment) this.target, (AddCardScreenBinding) this.argument, view);
                return;
            case 3:
                PasswordLoginFragment.onPasswordLoginClick((PasswordLoginFragment) this.target, (PasswordLoginBinding) this.argument, view);
                return;
            // In mode 4 the roles are swapped: target must be the PasswordBinding and argument the
            // SetPasswordFragment.
            case 4:
                SetPasswordFragment.onSetPasswordClick((PasswordBinding) this.target, (SetPasswordFragment) this.argument, view);
                return;
        }
    }
}
