/*
 * Registration payload; phone, password and name are all required strings.
 */
package com.jalvetra.app.data.api

data class RegisterRequest(
    val phone: String,
    val password: String,
    val name: String
)
