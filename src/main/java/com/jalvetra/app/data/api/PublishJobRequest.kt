package com.jalvetra.app.data.api

// 就业
data class PublishJobRequest(
    val publisher_id: Long,
    val device_id: String = "",
    val job_type: String,
    val salary: String,
    val city: String,
    val contact_name: String,
    val phone: String,
    val work_date: String
)
