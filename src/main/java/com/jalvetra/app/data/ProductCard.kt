/*
 * Holds one listing's text, contact, image, status and counter fields as a mutable data class that
 * implements Serializable, so a whole card can be serialized.
 */
package com.jalvetra.app.data

import java.io.Serializable

/** 商品/分身卡片 */
data class ProductCard(
    val id: Long,
    var title: String,
    var description: String,
    var price: String,
    var city: String,
    var contactName: String,
    var phone: String,
    var images: List<String> = emptyList(),
    var isFavorite: Boolean = false,
    var publisherId: Long = 0,
    var deviceId: String = "",
    var status: Int = 1,
    var createTime: Long = 0,
    var category: String = "",
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var likedByMe: Boolean = false
) : Serializable {
    /**
     * Set from city once at construction and not updated when city changes later; being outside
     * the constructor, it is left out of equals, hashCode, toString and copy.
     */
    var cityDisplay: String = city
}
