package com.jalvetra.app.data

/** 用户资料（昵称、头像路径等） */
data class UserProfile(
    var name: String = "",
    var image: String = ""
)
