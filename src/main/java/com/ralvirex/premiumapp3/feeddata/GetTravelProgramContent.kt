package com.ralvirex.premiumapp3.feeddata

/** A travel program of an account: bookings on the account name one. [bookingWarning] is shown before booking. */
class GetTravelProgramContent(
    val travelProgramId: Long,
    val name: String?,
    val bookingWarning: String?,
    val validationQuestions: ArrayList<ValidationQuestion>?
) {
    class ValidationQuestion(val question: String?, val answer: String?)
}
