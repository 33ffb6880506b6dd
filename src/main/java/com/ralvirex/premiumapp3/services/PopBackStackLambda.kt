/*
 * Picks a back-navigation target for a fragment tag: the login screen, the tagged back-stack
 * entry, or home. Any exception is reported rather than thrown.
 */
package com.ralvirex.premiumapp3.services


internal class PopBackStackLambda(
    private val fragmentTag: String,
    private val presentationController: PresentationController) : () -> Unit {
    override fun invoke() {
        try {
            // Home is chosen for CurrentLocationFragment, or when the tagged fragment is absent
            // while the user is logged in.
            if (fragmentTag != "CurrentLocationFragment" && (presentationController.hasFragmentByTag(fragmentTag) || !ProfileController.isLoggedIn()))
            {
                if (fragmentTag == "PreviousLoginPageFragment" ||
                    fragmentTag == "LoginPageFragment" ||
                    !presentationController.hasFragmentByTag(fragmentTag) && !ProfileController.isLoggedIn())
                    // Login is chosen for either login page tag, or when there is no tagged
                    // fragment and no logged-in user.
                    presentationController.popToLoginFragment()
                else
                    presentationController.fragmentManager.popBackStack(fragmentTag, 0)
            }
            else
                presentationController.popToHomeFragment()
        } catch (exception : Exception) { CrashlyticsController.recordException(exception) }
    }
}
