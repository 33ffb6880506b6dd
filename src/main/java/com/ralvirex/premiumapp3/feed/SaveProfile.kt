/*
 * Sends a profile update built only from the non-null arguments and reads the saved profile back
 * into payload. perform builds the body map and has Tasks build a task that parses into
 * SaveProfile. It hands that task to performTask with two lambdas: a reply callback, and a setup
 * lambda that stamps termsUpdateAccepted on the reply object. The callback routes each reply by
 * isSuccess, either to responseHandler or, with the reply's info details, to errorHandler. The
 * getters read the returned profile and are null when no content came back.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Saves the given profile fields (null ones stay as they are); the reply is the whole saved profile. */
class SaveProfile : BaseClass() {

    /**
     * Filled from the reply's SaveProfileResult key and stays null if that key is missing;
     * isSuccess and every getter use safe calls to allow for that.
     */
    @SerializedName("SaveProfileResult")
    var payload: ApiResult<UserProfile>? = null

    /** The terms version that the request accepted, if any. */
    @Transient
    var termsUpdateAccepted: Int? = null

    /**
     * Needs both a profile in content and a success status, so a success status with no profile
     * counts as a failure and responseHandler never gets a null content.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    /**
     * These getters read the server's saved profile, not the arguments given to perform.
     */
    val userName: String?
        get() = payload?.content?.userName

    val firstName: String?
        get() = payload?.content?.firstName

    val lastName: String?
        get() = payload?.content?.lastName

    val telephone: String?
        get() = payload?.content?.telephone

    val countryId: String?
        get() = payload?.content?.countryId

    val marketingAllowed: Boolean?
        get() = payload?.content?.marketingAllowed

    /**
     * JSON keys of the request body; renaming one changes what the server receives.
     */
    companion object {
        private const val FIRST_NAME = "firstName"
        private const val LAST_NAME = "lastName"
        private const val TELEPHONE = "telephone"
        private const val COUNTRY_ID = "countryId"
        private const val MARKETING_ALLOWED = "marketingAllowed"
        private const val TERMS_ACCEPTED_UPDATE = "termsAcceptedUpdate"
        private const val USER_NAME = "userName"

        /** The handler gets only a saved profile; a refused or failed save goes to errorHandler, by default EVENT_SAVE_PROFILE_ERROR. */
        fun perform(
            firstName: String?,
            lastName: String?,
            telephone: String?,
            countryId: String?,
            marketingAllowed: Boolean?,
            termsAcceptedUpdate: Int?,
            userName: String? = null,
            errorHandler: (String?) -> Unit = { EVENT_SAVE_PROFILE_ERROR(it) },
            responseHandler: (SaveProfile) -> Unit
        ): Tasks.Deferred {
            // filterValues drops null entries, so an omitted field is left out of the body rather
            // than sent as null. For example, only firstName = "A" and termsAcceptedUpdate = 3
            // give a two-entry map.
            val request = mapOf(
                FIRST_NAME to firstName,
                LAST_NAME to lastName,
                TELEPHONE to telephone,
                COUNTRY_ID to countryId,
                MARKETING_ALLOWED to marketingAllowed,
                TERMS_ACCEPTED_UPDATE to termsAcceptedUpdate,
                USER_NAME to userName
            ).filterValues { it != null }

            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveProfile)
                .setBody(request)
                .build(SaveProfile::class)

            // errorHandler gets the reply's info details, which are null when payload or info is
            // missing.
            return performTask<SaveProfile>(task, {
                if (it.isSuccess) responseHandler(it) else errorHandler(it.payload?.info?.details)
            }) {
                // termsUpdateAccepted is transient, so JSON never sets it; this lambda is where it
                // gets the value sent in the request.
                it.termsUpdateAccepted = termsAcceptedUpdate
            }
        }
    }
}
