/*
 * Worker record whose every field has a default, so it builds with no arguments; today_status
 * defaults to "unknown".
 */
package com.jalvetra.app.data.api

data class WorkerResponse(
    val id: Long = 0,
    val user_id: Long? = null,
    val name: String = "",
    val age: String = "",
    val gender: String = "",
    val phone: String = "",
    val city: String = "",
    val skill: String = "",
    val intro: String = "",
    val today_status: String = "unknown"
)
