/*
 * One user entry; every field defaults to zero or empty.
 */
package com.jalvetra.app.data.api

data class UserListResponse(
    val id: Long = 0,
    val phone: String = "",
    val password: String = "",
    val name: String = "",
    val role: Int = 0,
    val created_at: String = ""
)
