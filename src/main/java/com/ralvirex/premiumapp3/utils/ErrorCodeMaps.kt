/*
 * Maps numeric error codes to string resources and display flags, split into general, cap and
 * promo tables. Each entry is an ErrorMessage keyed by the same code it carries. A lookup in any
 * table therefore returns an object that reports its code and resolves its text through the
 * application context. It can also tell whether its code belongs to the promo table.
 */
package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R

/**
 * Several codes share one resource, for example 1, 2 and 4 all point to one string, so each entry
 * keeps its own code to tell them apart. A code that isn't listed gives null from a lookup.
 */
val generalErrorCodeMap = mapOf(
    1 to ErrorMessage(1, message = R.string.cx_error_code_1_2_4),
    2 to ErrorMessage(2, message = R.string.cx_error_code_1_2_4),
    3 to ErrorMessage(3, message = R.string.cx_error_code_3),
    4 to ErrorMessage(4, message = R.string.cx_error_code_1_2_4),
    8 to ErrorMessage(8, message = R.string.cx_error_code_8_9),
    9 to ErrorMessage(9, message = R.string.cx_error_code_8_9),
    10 to ErrorMessage(10, message = R.string.cx_error_code_10),
    27 to ErrorMessage(27, message = R.string.cx_error_code_27),
    33 to ErrorMessage(33, message = R.string.cx_error_code_33),
    38 to ErrorMessage(38, message = R.string.cx_error_code_38_121_122_200_else),
    200 to ErrorMessage(200, message = R.string.cx_error_code_38_121_122_200_else),
    39 to ErrorMessage(39, message = R.string.cx_error_code_39),
    43 to ErrorMessage(43, message = R.string.cx_error_code_43),
    50 to ErrorMessage(50, message = R.string.cx_error_code_50_51_52_53),
    51 to ErrorMessage(51, message = R.string.cx_error_code_50_51_52_53),
    52 to ErrorMessage(52, message = R.string.cx_error_code_50_51_52_53),
    53 to ErrorMessage(53, message = R.string.cx_error_code_50_51_52_53),
    54 to ErrorMessage(54, message = R.string.cx_error_code_54_55_56),
    55 to ErrorMessage(55, message = R.string.cx_error_code_54_55_56),
    56 to ErrorMessage(56, message = R.string.cx_error_code_54_55_56),
    72 to ErrorMessage(72, message = R.string.cx_error_code_72),
    73 to ErrorMessage(73, message = R.string.cx_error_code_73),
    76 to ErrorMessage(76, message = R.string.cx_error_code_76),
    103 to ErrorMessage(103, message = R.string.cx_error_code_103),
    256 to ErrorMessage(256, message = R.string.cx_error_code_256)
)

/**
 * Each code from 603 to 625 has its own resource, and none of them share a string.
 */
val capErrorCodeMap = mapOf(
    603 to ErrorMessage(603, message = R.string.cap_error_code_603),
    604 to ErrorMessage(604, message = R.string.cap_error_code_604),
    605 to ErrorMessage(605, message = R.string.cap_error_code_605),
    606 to ErrorMessage(606, message = R.string.cap_error_code_606),
    607 to ErrorMessage(607, message = R.string.cap_error_code_607),
    608 to ErrorMessage(608, message = R.string.cap_error_code_608),
    609 to ErrorMessage(609, message = R.string.cap_error_code_609),
    610 to ErrorMessage(610, message = R.string.cap_error_code_610),
    611 to ErrorMessage(611, message = R.string.cap_error_code_611),
    612 to ErrorMessage(612, message = R.string.cap_error_code_612),
    613 to ErrorMessage(613, message = R.string.cap_error_code_613),
    614 to ErrorMessage(614, message = R.string.cap_error_code_614),
    615 to ErrorMessage(615, message = R.string.cap_error_code_615),
    616 to ErrorMessage(616, message = R.string.cap_error_code_616),
    617 to ErrorMessage(617, message = R.string.cap_error_code_617),
    618 to ErrorMessage(618, message = R.string.cap_error_code_618),
    619 to ErrorMessage(619, message = R.string.cap_error_code_619),
    620 to ErrorMessage(620, message = R.string.cap_error_code_620),
    621 to ErrorMessage(621, message = R.string.cap_error_code_621),
    622 to ErrorMessage(622, message = R.string.cap_error_code_622),
    623 to ErrorMessage(623, message = R.string.cap_error_code_623),
    624 to ErrorMessage(624, message = R.string.cap_error_code_624),
    625 to ErrorMessage(625, message = R.string.cap_error_code_625)
)

/**
 * Every promo entry sets isShownAsPopup, and 118 and 120 share the area resource.
 */
val promoErrorCodeMap = mapOf(
    70 to ErrorMessage(70, message = R.string.booking_screen_promotions_invalid_message, isShownAsPopup = true),
    115 to ErrorMessage(115, message = R.string.booking_screen_promotions_invalid_ended, isShownAsPopup = true),
    116 to ErrorMessage(116, message = R.string.booking_screen_promotions_invalid_datetime, isShownAsPopup = true),
    117 to ErrorMessage(117, message = R.string.booking_screen_promotions_invalid_used, isShownAsPopup = true),
    118 to ErrorMessage(118, message = R.string.booking_screen_promotions_invalid_area, isShownAsPopup = true),
    119 to ErrorMessage(119, message = R.string.booking_screen_promotions_invalid_accounts, isShownAsPopup = true),
    120 to ErrorMessage(120, message = R.string.booking_screen_promotions_invalid_area, isShownAsPopup = true)
)

/**
 * isShownAsPopup defaults to false, so only entries that set it, as the promo table does, report
 * true. As a data class, its equality covers the code, the resource and the flag.
 */
data class ErrorMessage(private val errorCode: Int, val message: Int, val isShownAsPopup: Boolean = false) {
    fun getErrorCode() = errorCode

    // Resolves the resource id through the application context on each call rather than storing
    // the text.
    fun getMessageString(): String = ApplicationInstance.context.getString(message)

    // Membership goes by code alone, so an ErrorMessage built with code 70 counts as promo even
    // when it comes from another table or carries another resource.
    fun isPromo() = errorCode in promoErrorCodeMap
}
