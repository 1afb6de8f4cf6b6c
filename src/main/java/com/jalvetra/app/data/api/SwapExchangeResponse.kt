/*
 * Holds one exchange between two devices and two swap ids, with the offered item's details.
 */
package com.jalvetra.app.data.api

/**
 * Every field has a default, and status starts as pending.
 */
data class SwapExchangeResponse(
    val id: Long = 0,
    val from_device: String = "",
    val to_device: String = "",
    val swap_id: Long = 0,
    val offer_swap_id: Long = 0,
    val offer_title: String = "",
    val offer_images: String = "",
    val offer_phone: String = "",
    val status: String = "pending",
    val created_at: String = ""
)
