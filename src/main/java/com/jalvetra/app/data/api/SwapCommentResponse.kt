/*
 * Returned comment on a swap; every field has a default value.
 */
package com.jalvetra.app.data.api

data class SwapCommentResponse(
    val id: Long = 0,
    val swap_id: Long = 0,
    val device_id: String = "",
    val content: String = "",
    val user_swap_item_id: Long = 0,
    val created_at: String = ""
)
