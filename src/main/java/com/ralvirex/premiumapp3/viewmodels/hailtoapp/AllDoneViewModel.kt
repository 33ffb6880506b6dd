/*
 * Declares AllDoneViewModel as a class with no body, parameters or supertype.
 */
package com.ralvirex.premiumapp3.viewmodels.hailtoapp

class AllDoneViewModel
