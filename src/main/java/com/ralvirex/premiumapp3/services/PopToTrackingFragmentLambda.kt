/*
 * Navigates back from tracking. With no booking id it goes home; otherwise it reuses a matching
 * details screen or opens tracking. Exceptions are reported, not thrown.
 */
package com.ralvirex.premiumapp3.services


internal class PopToTrackingFragmentLambda(
    private val bookingId: Int?,
    private val presentationController: PresentationController,
    private val fromBookingList: Boolean) : () -> Unit {
    override fun invoke() {
        try {
            if (bookingId == null) {
                presentationController.popToHomeFragment()
            }
            else if(presentationController.isOnBackStack("BookingDetailsFragment", bookingId))
                // Flag 0 pops the entries above the most recent BookingDetailsFragment and keeps
                // that entry itself.
                presentationController.fragmentManager.popBackStack("BookingDetailsFragment", 0)
            else
                presentationController.showTrackingFragment(bookingId, fromBookingList)
        } catch (exception : Exception) { CrashlyticsController.recordException(exception) }
    }
}
