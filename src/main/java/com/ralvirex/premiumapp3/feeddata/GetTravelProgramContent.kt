package com.ralvirex.premiumapp3.feeddata

class GetTravelProgramContent {
    class ValidationQuestion(val question: String?, val answer: String?)
}
