package com.jalvetra.app.data.api

/** 城市响应 */
data class CityResponse(val id: Int = 0, val name_zh: String = "", val name_ug: String = "", val sort_order: Int = 0)
