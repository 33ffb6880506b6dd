/*
 * An account's travel programs, as an ApiResult whose content is a list.
 */
package com.ralvirex.premiumapp3.feeddata

class GetTravelProgramsResult : ApiResult<List<GetTravelProgramContent>>()
