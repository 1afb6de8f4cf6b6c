/*
 * Generic reply made of a code and a message; code defaults to -1 when not given.
 */
package com.jalvetra.app.data.api

data class SimpleResponse(
    val code: Int = -1,
    val msg: String = ""
)
