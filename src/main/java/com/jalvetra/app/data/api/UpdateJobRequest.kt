/*
 * Carries five job fields, all required, with no defaults.
 */
package com.jalvetra.app.data.api

data class UpdateJobRequest(
    val job_type: String,
    val salary: String,
    val city: String,
    val contact_name: String,
    val phone: String
)
