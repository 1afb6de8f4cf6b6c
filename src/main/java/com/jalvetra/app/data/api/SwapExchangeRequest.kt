/*
 * Exchange request between two devices, offering offer_swap_id in return for swap_id.
 */
package com.jalvetra.app.data.api

data class SwapExchangeRequest(
    val from_device: String,
    val to_device: String,
    val swap_id: Long,
    val offer_swap_id: Long
)
