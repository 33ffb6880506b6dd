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

/**
 * A click listener shared by unrelated screens and library views. The mode picks the handler, and
 * target and argument must have the types that handler casts to, or the click throws
 * ClassCastException.
 */
public final class RegistrationClickListener implements View.OnClickListener {

    public final Object argument;
    public final int mode;
    public final Object target;

    public RegistrationClickListener(Object obj, Object obj2, int i) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                AppleRegisterController.onDialogClick((AppleRegisterController) obj2, (Dialog) obj, view);
                return;
            case 1:
                CameraBottomSheetDialogFragment.onResolveInfoClick((CameraBottomSheetDialogFragment) obj2, (ResolveInfo) obj, view);
                return;
            case 2:
                AddCardFragment.onAddCardClick((AddCardFragment) obj2, (AddCardScreenBinding) obj, view);
                return;
            case 3:
                PasswordLoginFragment.onPasswordLoginClick((PasswordLoginFragment) obj2, (PasswordLoginBinding) obj, view);
                return;
            // Here the target is the binding and the argument is the fragment, the reverse of
            // modes 2 and 3.
            case 4:
                SetPasswordFragment.onSetPasswordClick((PasswordBinding) obj2, (SetPasswordFragment) obj, view);
                return;
        }
    }
}
