package com.jalvetra.app.data.api

/** 登录请求 */
data class LoginRequest(
    val phone: String,
    val password: String
)
