package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/** A screen that analytics records actions under, in its flow. */
interface AnalyticsScreenReporter {
    val flowName: () -> AnalyticsController.FLOW
    val screenName: () -> String

    fun logAction(action: AnalyticsController.ACTION) = logAction(action.name)

    fun logAction(action: String) = AnalyticsController.log("${flowName()} ${screenName()}: $action")
}
