/*
 * Wraps a single required status string, with no default value.
 */
package com.jalvetra.app.data.api

data class UpdateStatusRequest(
    val status: String
)
