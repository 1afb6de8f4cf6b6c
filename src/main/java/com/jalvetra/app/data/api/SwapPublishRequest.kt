/*
 * Bundles a new swap listing's fields; only images defaults, to empty.
 */
package com.jalvetra.app.data.api

data class SwapPublishRequest(
    val device_id: String,
    val title: String,
    val want_item: String,
    val city: String,
    val phone: String,
    val images: String = ""
)
