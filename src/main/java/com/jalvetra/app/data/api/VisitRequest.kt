/*
 * Wraps one required device_id string, with no default value.
 */
package com.jalvetra.app.data.api

data class VisitRequest(
    val device_id: String
)
