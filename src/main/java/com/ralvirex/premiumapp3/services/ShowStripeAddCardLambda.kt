package com.ralvirex.premiumapp3.services

import androidx.core.os.bundleOf
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddStripeCardFragment

internal class ShowStripeAddCardLambda(
    private val useCase: com.ralvirex.premiumapp3.services.PresentationController.UseCase,
    private val presentationController: PresentationController) : () -> Unit {
    override fun invoke() {
        // Each card use case maps to its Stripe counterpart. Any case not listed, Stripe ones
        // included, falls back to StripeAddCard.
        val stripeUseCase = when (useCase) {
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.RegisterCard ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeRegisterCard
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.AddCardPayAtEnd ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCardPayAtEnd
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.AddCardSideMenu ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCardSideMenu
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.AddCardHailToApp ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCardHailToApp
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.ExpiredCardSideMenu ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCardSideMenu
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.ExpiredCardPayAtEnd ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCardPayAtEnd
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.ExpiredCardHailToApp ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCardHailToApp
            com.ralvirex.premiumapp3.services.PresentationController.UseCase.ExpiredCard ->
                com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCard
            else -> com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCard
        }

        val fragment = AddStripeCardFragment()
        // The fragment reads the mapped use case from its arguments under the key USE_CASE.
        fragment.arguments = bundleOf("USE_CASE" to stripeUseCase)

        // replace drops whatever sits in stripeContainer, and no back stack entry is added.
        // commitAllowingStateLoss permits running after state is saved, but the change can be lost
        // on restore.
        presentationController.fragmentManager
            .beginTransaction()
            .replace(
                R.id.stripeContainer,
                fragment,
                "AddStripeCardFragment")
            .commitAllowingStateLoss()
    }
}
