package com.ralvirex.premiumapp3.services.registration;

import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding;
import com.ralvirex.premiumapp3.databinding.PasswordBinding;
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding;
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;
import com.google.android.material.snackbar.Snackbar;
import com.judopay.judokit.android.ui.editcard.adapter.ColorPickerItem;
import com.judopay.judokit.android.ui.editcard.adapter.ColorPickerViewHolder;
import com.judopay.judokit.android.ui.paymentmethods.adapter.model.IdealBankItem;
import com.judopay.judokit.android.ui.paymentmethods.adapter.viewholder.IdealBankItemViewHolder;
import com.stripe.android.stripe3ds2.views.ChallengeActivity;
import com.stripe.android.stripe3ds2.views.ThreeDS2Button;
import com.stripe.android.view.AddPaymentMethodListAdapter;
import com.stripe.android.view.PaymentMethodsAdapter;
import com.stripe.android.view.ShippingMethodAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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
        // Every mode above 10, not just 11, falls through to the shipping method handler.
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
            // The argument is the click listener handed on with the snackbar.
            case 5:
                Snackbar.a((Snackbar) obj2, (View.OnClickListener) obj, view);
                return;
            case 6:
                ColorPickerViewHolder.a((Function1) obj2, (ColorPickerItem) obj, view);
                return;
            case 7:
                IdealBankItemViewHolder.a((Function2) obj2, (IdealBankItem) obj, view);
                return;
            case 8:
                ChallengeActivity.h((ThreeDS2Button) obj2, (ChallengeActivity) obj, view);
                return;
            case 9:
                AddPaymentMethodListAdapter.a((AddPaymentMethodListAdapter) obj2, (RecyclerView.ViewHolder) obj, view);
                return;
            case 10:
                PaymentMethodsAdapter.b((PaymentMethodsAdapter) obj2, (RecyclerView.ViewHolder) obj, view);
                return;
            default:
                ShippingMethodAdapter.a((ShippingMethodAdapter) obj2, (ShippingMethodAdapter.ShippingMethodViewHolder) obj, view);
                return;
        }
    }
}
