package com.jalvetra.app.data.api

// ==========================================
// 置换留评 / 资源置换相关
// ==========================================

data class SwapCommentRequest(
    val swap_id: Long,
    val device_id: String,
    val content: String
)
