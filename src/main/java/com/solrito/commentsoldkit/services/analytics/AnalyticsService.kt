package com.solrito.commentsoldkit.services.analytics

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

// The fraud-check (Riskified) session token sent with each purchase; a new session starts after a purchase
@Singleton
class AnalyticsService @Inject constructor() {
    private var token: String = UUID.randomUUID().toString()

    fun riskifiedToken(): String? = token

    fun updateRiskifiedToken() {
        token = UUID.randomUUID().toString()
    }
}
