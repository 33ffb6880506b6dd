/*
 * True only when value is non-null and has every bit of flag set.
 */
package com.ralvirex.premiumapp3.utils

fun isFlagSet(value: Int?, flag: Int) = value != null && value and flag == flag
