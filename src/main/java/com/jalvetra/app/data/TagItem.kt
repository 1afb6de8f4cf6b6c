package com.jalvetra.app.data

/** 个性标签 */
data class TagItem(val text: String, val theme: String = "primary")
