/*
 * Holds two totals, registered users and published jobs, each defaulting to zero.
 */
package com.jalvetra.app.data.api

data class GlobalStatsResponse(val totalRegisteredUsers: Int = 0, val totalPublishedJobs: Int = 0)
