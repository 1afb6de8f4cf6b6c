/*
 * Holds one worker's listing as a Serializable value; only userId is immutable, every field has a
 * default, and todayStatus starts as "unknown".
 */
package com.jalvetra.app.data

import java.io.Serializable

data class WorkerCard(
    val userId: String = "",
    var name: String = "",
    var photo: String = "",
    var skill: String = "",
    var city: String = "",
    var phone: String = "",
    var age: String = "",
    var gender: String = "",
    var intro: String = "",
    var skillDisplay: String = "",
    var cityDisplay: String = "",
    var isFavorite: Boolean = false,
    var todayStatus: String = "unknown",
    var ownerOpenId: String? = null
) : Serializable
