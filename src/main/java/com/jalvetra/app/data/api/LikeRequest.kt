package com.jalvetra.app.data.api

/** 点赞请求 */
data class LikeRequest(val device_id: String)
