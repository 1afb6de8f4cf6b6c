package com.jalvetra.app.data.api

// 二手
data class PublishProductRequest(
    val publisher_id: Long,
    val device_id: String = "",
    val title: String,
    val description: String,
    val price: String,
    val city: String,
    val contact_name: String,
    val phone: String,
    val images: String = "",
    val category: String = ""
)
