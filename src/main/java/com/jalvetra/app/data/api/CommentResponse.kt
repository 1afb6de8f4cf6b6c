/*
 * Holds one comment's fields; each field defaults to zero or an empty string.
 */
package com.jalvetra.app.data.api

data class CommentResponse(
    val id: Long = 0,
    val animal_id: Long = 0,
    val device_id: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val content: String = "",
    val created_at: String = "",
)
