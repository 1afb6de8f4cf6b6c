package com.jalvetra.app.data.api

/** 岗位卡片响应 */
data class JobCardResponse(val id: Long = 0, val publisher_id: Long = 0, val device_id: String = "", val job_type: String = "", val salary: String = "", val city: String = "", val contact_name: String = "", val phone: String = "", val work_date: String = "", val create_time: Long = 0)
