/*
 * Carries only a new status string for an existing exchange.
 */
package com.jalvetra.app.data.api

data class SwapExchangeUpdateRequest(
    val status: String
)
