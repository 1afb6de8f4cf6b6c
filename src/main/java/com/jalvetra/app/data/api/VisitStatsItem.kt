/*
 * Pairs a visit_date string with its visitors count, both defaulted.
 */
package com.jalvetra.app.data.api

data class VisitStatsItem(
    val visit_date: String = "",
    val visitors: Int = 0
)
