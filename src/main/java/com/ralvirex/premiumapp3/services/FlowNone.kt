/*
 * Supplier that always reports the NONE analytics flow.
 */
package com.ralvirex.premiumapp3.services

object FlowNone : () -> AnalyticsController.FLOW {
    override fun invoke() = AnalyticsController.FLOW.NONE
}
