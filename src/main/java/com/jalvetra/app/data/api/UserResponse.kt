/*
 * User profile; lang defaults to "zh", other fields to zero or empty.
 */
package com.jalvetra.app.data.api

data class UserResponse(
    val id: Long = 0,
    val phone: String = "",
    val name: String = "",
    val avatar: String = "",
    val role: Int = 0,
    val lang: String = "zh"
)
