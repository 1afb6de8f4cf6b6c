/*
 * Holds one job posting's details, tags, favorite flag and publisher identity as a serializable
 * value, with editable display copies of job type and city.
 */
package com.jalvetra.app.data

import java.io.Serializable

/**
 * 职位卡片实体
 */
data class JobCard(
    val id: Long,
    var url: String = "",
    var desc: String = "",
    var jobType: String = "",
    var salary: String = "",
    var date: String = "",
    var city: String = "",
    var contactName: String = "",
    var phone: String = "",
    var address: String = "",
    var tags: List<TagItem> = emptyList(), // 标签列表
    var isFavorite: Boolean = false,
    // 发布者身份
    var publisherId: String? = null,
    var publisherDeviceId: String? = null,
    var publisherOpenId: String? = null,
    // 创建时间
    var createTime: Long = 0L
) : Serializable {
    // 显示用文本，初始取原始值
    var jobTypeDisplay: String = jobType

    /**
     * Copied from city once at construction, so later city changes don't reach it; equals,
     * hashCode and copy ignore it.
     */
    var cityDisplay: String = city
}
