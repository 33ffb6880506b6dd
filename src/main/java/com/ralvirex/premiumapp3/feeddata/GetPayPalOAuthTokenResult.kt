package com.ralvirex.premiumapp3.feeddata

/** The PayPal access token that the operator's server gets for the app, and for how many seconds it holds. */
class GetPayPalOAuthTokenResult : ApiResult<GetPayPalOAuthTokenResult.Token>() {

    class Token {
        var accessToken: String = ""
        var expiresIn: Long = 0

        @Transient
        private var expirationTime = 0L

        fun getExpirationTime(): Long = expirationTime

        fun setExpiration() {
            expirationTime = System.currentTimeMillis() + expiresIn * 1000
        }
    }
}
