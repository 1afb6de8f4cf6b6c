/*
 * Payload for publishing a worker profile; all the profile details are plain strings, user_id is
 * optional, and today_status defaults to "unknown".
 */
package com.jalvetra.app.data.api

data class PublishWorkerRequest(
    val user_id: Long? = null,
    val device_id: String = "",
    val name: String,
    val age: String,
    val gender: String,
    val phone: String,
    val city: String,
    val skill: String,
    val intro: String,
    val today_status: String = "unknown"
)
