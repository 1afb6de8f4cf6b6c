package com.jalvetra.app.data.api

/** 意见反馈请求 */
data class FeedbackRequest(
    val device_id: String,
    val content: String
)
