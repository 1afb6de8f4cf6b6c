/*
 * Immutable user record; id is a String while role is a plain Int.
 */
package com.jalvetra.app.model

data class User(
    val id: String,
    val username: String,
    val phoneNumber: String,
    val avatar: String,
    val role: Int
)
