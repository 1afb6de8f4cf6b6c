/*
 * Converts between org.json objects and the JobCard, ProductCard and Conversation models, and
 * turns a ProductResponse into a published-product entry. Each parser reads fields with opt*
 * defaults, so missing keys give empty strings, zeros or false rather than errors. Each toJson
 * writes keys its matching parser reads back, so a stored card survives a round trip.
 */
package com.jalvetra.app.data

import com.jalvetra.app.data.api.ProductResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Missing keys default to empty strings. createTime falls back to the current time, so parsing the
 * same JSON twice can give different values. The publisher fields map an empty string to null.
 * With id 0 or absent, the id is the hash of "_id" masked to 31 bits, so it is never negative;
 * with "_id" also absent, every such job hashes "0" and shares one id.
 */
fun parseJobFromJson(o: JSONObject): JobCard {
    return JobCard(
        // Falls back to a non-negative hash of "_id" when no positive numeric id is present
        id = o.optLong("id", 0).takeIf { it > 0 } ?: (o.optString("_id", "0").hashCode().toLong() and 0x7fffffffL),
        url = o.optString("url", ""),
        desc = o.optString("desc", ""),
        jobType = o.optString("jobType", ""),
        salary = o.optString("salary", ""),
        date = o.optString("date", ""),
        city = o.optString("city", ""),
        contactName = o.optString("contactName", ""),
        phone = o.optString("phone", ""),
        address = o.optString("address", ""),
        publisherId = o.optString("publisherId", null)?.takeIf { it.isNotEmpty() },
        publisherDeviceId = o.optString("publisherDeviceId", null)?.takeIf { it.isNotEmpty() },
        publisherOpenId = o.optString("publisherOpenId", null)?.takeIf { it.isNotEmpty() },
        createTime = o.optLong("createTime", System.currentTimeMillis()),
    )
}

/**
 * JSONObject.put with a null value removes the key, so null publisher fields are left out and
 * parseJobFromJson reads them back as null.
 */
fun JobCard.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("url", url)
    put("desc", desc)
    put("jobType", jobType)
    put("salary", salary)
    put("date", date)
    put("city", city)
    put("contactName", contactName)
    put("phone", phone)
    put("address", address)
    put("publisherId", publisherId)
    put("publisherDeviceId", publisherDeviceId)
    put("publisherOpenId", publisherOpenId)
    put("createTime", createTime)
}

/**
 * Each key is tried in snake_case first, then in camelCase, so server rows and locally stored
 * cards both parse. A missing or non-array "images" gives an empty list. Missing counts give 0,
 * and likedByMe is true only for a positive "liked_by_me".
 */
fun parseProductFromJson(o: JSONObject): ProductCard {
    val imagesArr = o.optJSONArray("images")
    val images = ArrayList<String>()
    if (imagesArr != null) {
        for (i in 0 until imagesArr.length()) {
            images.add(imagesArr.optString(i, ""))
        }
    }
    return ProductCard(
        // Falls back to a non-negative hash of "_id" when no positive numeric id is present
        id = o.optLong("id", 0).takeIf { it > 0 } ?: (o.optString("_id", "0").hashCode().toLong() and 0x7fffffffL),
        title = o.optString("title", ""),
        description = o.optString("description", ""),
        price = o.optString("price", ""),
        city = o.optString("city", ""),
        contactName = o.optString("contact_name", o.optString("contactName", "")),
        phone = o.optString("phone", ""),
        images = images,
        publisherId = o.optLong("publisher_id", o.optLong("publisherId", 0L)),
        deviceId = o.optString("device_id", o.optString("deviceId", "")),
        createTime = o.optLong("create_time", o.optLong("createTime", 0L)),
        category = o.optString("category", ""),
        likeCount = o.optInt("like_count"),
        commentCount = o.optInt("comment_count"),
        likedByMe = o.optInt("liked_by_me") > 0,
    )
}

/**
 * contactName, publisherId and createTime are written in camelCase, which the parser reaches
 * through its fallback. deviceId is written under both spellings. The counts stay in snake_case
 * because the parser reads only that form.
 */
fun ProductCard.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("title", title)
    put("description", description)
    put("price", price)
    put("city", city)
    put("contactName", contactName)
    put("phone", phone)
    put("images", JSONArray(images))
    put("publisherId", publisherId)
    put("deviceId", deviceId)
    put("device_id", deviceId)
    put("createTime", createTime)
    put("category", category)
    put("like_count", likeCount)
    put("comment_count", commentCount)
    put("liked_by_me", if (likedByMe) 1 else 0)
}

/**
 * A server product as an entry of Prefs.myPublishedProductsJson. Keys use the same camelCase names
 * that retryPendingProducts reads back; images stay the server's JSON array string.
 */
fun ProductResponse.toMyPublishedJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("title", title)
    put("description", description)
    put("price", price)
    put("city", city)
    put("contactName", contact_name)
    put("phone", phone)
    put("images", images)
    put("category", category)
}

fun parseConversationFromJson(o: JSONObject): Conversation {
    val messages = ArrayList<ChatMessage>()
    val arr = o.optJSONArray("messages")
    if (arr != null) {
        for (i in 0 until arr.length()) {
            // Unlike the opt* reads, getJSONObject throws when an element is not an object, so one
            // malformed message makes the whole conversation parse fail.
            val m = arr.getJSONObject(i)
            messages.add(ChatMessage(
                from = m.optInt("from", 0),
                content = m.optString("content", ""),
                type = m.optString("type", "text"),
                time = m.optLong("time", 0),
                read = m.optBoolean("read", false),
            ))
        }
    }
    return Conversation(
        userId = o.optString("userId", ""),
        name = o.optString("name", ""),
        avatar = o.optString("avatar", ""),
        messages = messages,
    )
}
