/*
 * Carries a product's editable fields; images and category default to empty when not passed.
 */
package com.jalvetra.app.data.api

data class UpdateProductRequest(
    val title: String,
    val description: String,
    val price: String,
    val city: String,
    val contact_name: String,
    val phone: String,
    val images: String = "",
    val category: String = ""
)
