/*
 * Shows the Stripe add-card screen. It maps the caller's use case to its Stripe variant, hands
 * that variant to a new AddStripeCardFragment as an argument, and places the fragment in the
 * Stripe container.
 */
package com.ralvirex.premiumapp3.services

import androidx.core.os.bundleOf
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddStripeCardFragment

internal class ShowStripeAddCardLambda(
    private val useCase: UseCase,
    private val presentationController: PresentationController) : () -> Unit {
    override fun invoke() {
        // Each listed card case maps to its Stripe counterpart, so AddCardSideMenu becomes
        // StripeAddCardSideMenu. Any other case falls to StripeAddCard.
        val stripeUseCase = when (useCase) {
            UseCase.RegisterCard ->
                UseCase.StripeRegisterCard
            UseCase.AddCardPayAtEnd ->
                UseCase.StripeAddCardPayAtEnd
            UseCase.AddCardSideMenu ->
                UseCase.StripeAddCardSideMenu
            UseCase.AddCardHailToApp ->
                UseCase.StripeAddCardHailToApp
            UseCase.ExpiredCardSideMenu ->
                UseCase.StripeExpiredCardSideMenu
            UseCase.ExpiredCardPayAtEnd ->
                UseCase.StripeExpiredCardPayAtEnd
            UseCase.ExpiredCardHailToApp ->
                UseCase.StripeExpiredCardHailToApp
            UseCase.ExpiredCard ->
                UseCase.StripeExpiredCard
            else -> UseCase.StripeAddCard
        }

        val fragment = AddStripeCardFragment()
        // The mapped use case is passed under the "USE_CASE" key.
        fragment.arguments = bundleOf("USE_CASE" to stripeUseCase)

        // Replace swaps out whatever fragment is already in stripeContainer.
        // commitAllowingStateLoss commits even after state is saved, but the change can be lost
        // when the activity is restored.
        presentationController.fragmentManager
            .beginTransaction()
            .replace(
                R.id.stripeContainer,
                fragment,
                "AddStripeCardFragment")
            .commitAllowingStateLoss()
    }
}
