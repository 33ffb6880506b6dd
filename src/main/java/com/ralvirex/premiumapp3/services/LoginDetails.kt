package com.ralvirex.premiumapp3.services

/** How the user last logged in; kept in the preferences as JSON. */
data class LoginDetails(val type: ProfileController.LoginType)
