package com.jalvetra.app.data.api

// 二手商品
data class ProductResponse(
    val id: Long = 0,
    val publisher_id: Long = 0,
    val device_id: String = "",
    val title: String = "",
    val description: String = "",
    val price: String = "",
    val city: String = "",
    val contact_name: String = "",
    val phone: String = "",
    val images: String = "",
    val category: String = "",
    val status: Int = 1,
    val create_time: Long = 0,
    val like_count: Int = 0,
    val comment_count: Int = 0,
    val liked_by_me: Int = 0
)
