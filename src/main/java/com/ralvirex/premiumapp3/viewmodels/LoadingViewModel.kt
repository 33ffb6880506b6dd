/*
 * Declares LoadingViewModel as an empty class that holds no state and has no behaviour.
 */
package com.ralvirex.premiumapp3.viewmodels

class LoadingViewModel
