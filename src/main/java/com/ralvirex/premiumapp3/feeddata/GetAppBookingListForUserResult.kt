/*
 * The user's bookings, as an ApiResult whose content is a list.
 */
package com.ralvirex.premiumapp3.feeddata

class GetAppBookingListForUserResult : ApiResult<List<BookingContent>>()
