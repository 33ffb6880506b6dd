/*
 * A Koin scope callback that also records whether it is registered.
 */
package com.ralvirex.premiumapp3.utils

import org.koin.core.scope.ScopeCallback

interface OnScopeCallback : ScopeCallback {
    var isCallbackRegistered: Boolean
}
