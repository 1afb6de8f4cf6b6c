/*
 * Holds one swap listing; every field has a default, so absent values fall back.
 */
package com.jalvetra.app.data.api

/**
 * Flags pinned and liked_by_me are Ints rather than Booleans; status defaults to 1.
 */
data class SwapResponse(
    val id: Long = 0,
    val device_id: String = "",
    val title: String = "",
    val want_item: String = "",
    val city: String = "",
    val phone: String = "",
    val images: String = "",
    val status: Int = 1,
    val pinned: Int = 0,
    val like_count: Int = 0,
    val comment_count: Int = 0,
    val liked_by_me: Int = 0,
    val create_time: Long = 0
)
