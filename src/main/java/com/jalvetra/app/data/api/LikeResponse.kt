package com.jalvetra.app.data.api

/** 点赞响应 */
data class LikeResponse(val liked: Boolean = false, val like_count: Int = 0)
