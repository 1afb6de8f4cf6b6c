/*
 * Holds a new comment's product, device and text; user name and avatar default to empty.
 */
package com.jalvetra.app.data.api

data class CommentRequest(
    val product_id: Long,
    val device_id: String,
    val content: String,
    val user_name: String = "",
    val user_avatar: String = "",
)
