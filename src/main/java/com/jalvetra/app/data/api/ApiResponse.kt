/*
 * Generic reply envelope; code defaults to -1 and data to null.
 */
package com.jalvetra.app.data.api

data class ApiResponse<T>(
    val code: Int = -1,
    val msg: String = "",
    val data: T? = null
)
