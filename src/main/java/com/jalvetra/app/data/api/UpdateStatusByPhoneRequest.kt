/*
 * Pairs a phone number with a new status string, both required.
 */
package com.jalvetra.app.data.api

data class UpdateStatusByPhoneRequest(
    val phone: String,
    val status: String
)
