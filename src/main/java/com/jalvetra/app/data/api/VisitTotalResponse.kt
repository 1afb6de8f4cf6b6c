/*
 * Holds one total count, defaulting to 0 when not supplied.
 */
package com.jalvetra.app.data.api

data class VisitTotalResponse(
    val total: Int = 0
)
