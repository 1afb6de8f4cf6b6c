/*
 * Persists the app's login state, user settings, JSON-encoded product, job, worker and chat
 * caches, and per-day posting limits in one private SharedPreferences file. Prefs.init must run
 * before any other member, because every accessor goes through sp(), which reads the context
 * stored by init and opens the file lazily once. Scalar values are read with fallback defaults,
 * while lists and maps are kept as JSON strings that callers parse; the favourite and own-product
 * helpers parse, edit and rewrite those strings. All writes use apply(), so they reach memory at
 * once and disk asynchronously.
 */
package com.jalvetra.app.data

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    /**
     * Set only by init; an accessor used before init throws UninitializedPropertyAccessException
     * when sp() reads this field. Holding the application context rather than the caller's keeps
     * no Activity referenced.
     */
    private lateinit var appContext: Context
    private const val NAME = "jalvetra_prefs"
    
    /**
     * Volatile makes the instance assigned inside the synchronized block visible to threads that
     * take the unlocked fast path in sp().
     */
    @Volatile
    private var prefs: SharedPreferences? = null
    
    fun init(context: Context) {
        appContext = context.applicationContext
    }
    
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each opening the file.
     */
    private fun sp(): SharedPreferences {
        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    prefs = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                }
            }
        }
        // The non-null assertion holds because the field is only ever assigned a non-null value
        // and never cleared.
        return prefs!!
    }
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_OPENID = "openid"
    private const val KEY_LOGIN_DONE = "login_done"
    private const val KEY_LANG = "lang"
    private const val KEY_USER_ROLE = "user_role"
    private const val KEY_GLOBAL_REGISTERED_COUNT = "global_registered_count"
    private const val KEY_GLOBAL_PUBLISHED_COUNT = "global_published_count"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * getString is a platform call that may yield null, so the elvis keeps the property non-null;
     * a missing key and a stored empty string both read as empty.
     */
    var accessToken: String
        get() = sp().getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(value) = sp().edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var openId: String
        get() = sp().getString(KEY_OPENID, "") ?: ""
        set(value) = sp().edit().putString(KEY_OPENID, value).apply()

    var isLoginDone: Boolean
        get() = sp().getBoolean(KEY_LOGIN_DONE, false)
        set(value) = sp().edit().putBoolean(KEY_LOGIN_DONE, value).apply()

    /**
     * Reads "ug" until a value has been stored.
     */
    var lang: String
        get() = sp().getString(KEY_LANG, "ug") ?: "ug"
        set(value) = sp().edit().putString(KEY_LANG, value).apply()

    private const val KEY_USER_PROFILE = "user_profile"
    
    fun saveUserRole(role: Int) {
        sp().edit().putInt(KEY_USER_ROLE, role).apply()
    }
    
    fun getUserRole(): Int {
        return sp().getInt(KEY_USER_ROLE, 0)
    }
    
    var userProfileJson: String
        get() = sp().getString(KEY_USER_PROFILE, "{}") ?: "{}"
        set(value) = sp().edit().putString(KEY_USER_PROFILE, value).apply()

    private const val KEY_PUBLISHED_PRODUCTS = "published_products"
    private const val KEY_FAVORITE_PRODUCTS = "favorite_products"

    var publishedProductsJson: String
        get() = sp().getString(KEY_PUBLISHED_PRODUCTS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_PUBLISHED_PRODUCTS, value).apply()

    var favoriteProductsJson: String
        get() = sp().getString(KEY_FAVORITE_PRODUCTS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_FAVORITE_PRODUCTS, value).apply()
    
    // 全局人数
    var globalRegisteredCount: Int
        get() = sp().getInt(KEY_GLOBAL_REGISTERED_COUNT, -1)
        set(value) = sp().edit().putInt(KEY_GLOBAL_REGISTERED_COUNT, value).apply()
    
    /**
     * Like the registered count above it, defaults to -1, so a stored zero can be told apart from
     * a count never stored.
     */
    var globalPublishedCount: Int
        get() = sp().getInt(KEY_GLOBAL_PUBLISHED_COUNT, -1)
        set(value) = sp().edit().putInt(KEY_GLOBAL_PUBLISHED_COUNT, value).apply()
    
    var userId: Long
        get() = sp().getLong(KEY_USER_ID, 0)
        set(value) = sp().edit().putLong(KEY_USER_ID, value).apply()
    
    var userPhone: String
        get() = sp().getString(KEY_USER_PHONE, "") ?: ""
        set(value) = sp().edit().putString(KEY_USER_PHONE, value).apply()
    
    var deviceId: String
        get() = sp().getString(KEY_DEVICE_ID, "") ?: ""
        set(value) = sp().edit().putString(KEY_DEVICE_ID, value).apply()
    
    private const val KEY_UNREAD_CHAT = "unread_chat"
    private const val KEY_LAST_CHAT_TIME = "last_notified_chat_time"
    var unreadChatCount: Int
        get() = sp().getInt(KEY_UNREAD_CHAT, 0)
        set(value) = sp().edit().putInt(KEY_UNREAD_CHAT, value).apply()
    
    var lastNotifiedChatTime: Long
        get() = sp().getLong(KEY_LAST_CHAT_TIME, 0)
        set(value) = sp().edit().putLong(KEY_LAST_CHAT_TIME, value).apply()
    
    // 收藏
    private const val KEY_FAVORITES = "favorites"
    var favoritesJson: String
        get() = sp().getString(KEY_FAVORITES, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_FAVORITES, value).apply()
    
    /**
     * Scans favoritesJson for an object whose "id" matches; optLong yields 0 for a missing or
     * non-numeric id. If the stored string is not a JSON array or holds a non-object element, the
     * exception is swallowed and the answer is false.
     */
    fun isFavorite(productId: Long): Boolean {
        return try {
            val arr = org.json.JSONArray(favoritesJson)
            (0 until arr.length()).any { arr.getJSONObject(it).optLong("id") == productId }
        } catch (e: Exception) { false }
    }
    
    /**
     * Appends the product only when no stored entry has the same id, so repeated calls keep one
     * copy; the array is written back even when nothing was added, and a parse failure leaves the
     * stored value untouched.
     */
    fun addFavorite(product: ProductCard) {
        try {
            val arr = org.json.JSONArray(favoritesJson)
            if ((0 until arr.length()).none { arr.getJSONObject(it).optLong("id") == product.id }) {
                arr.put(product.toJson())
            }
            favoritesJson = arr.toString()
        } catch (e: Exception) {}
    }
    
    /**
     * Rebuilds the array without every entry whose id matches, so duplicates go too; an id not
     * present rewrites the same content.
     */
    fun removeFavorite(productId: Long) {
        try {
            val arr = org.json.JSONArray(favoritesJson)
            val newArr = org.json.JSONArray()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                if (obj.optLong("id") != productId) newArr.put(obj)
            }
            favoritesJson = newArr.toString()
        } catch (e: Exception) {}
    }
    
    private const val KEY_TODAY_STATUS = "today_status"
    private const val KEY_AVAILABILITY_POPUP = "availability_popup_key"
    var todayStatus: String
        get() = sp().getString(KEY_TODAY_STATUS, "unknown") ?: "unknown"
        set(value) = sp().edit().putString(KEY_TODAY_STATUS, value).apply()
    var availabilityPopupKey: String
        get() = sp().getString(KEY_AVAILABILITY_POPUP, "") ?: ""
        set(value) = sp().edit().putString(KEY_AVAILABILITY_POPUP, value).apply()
    
    // 删除我发布的货
    fun removeFromMyPublished(productId: Long) {
        // Filters the cached published list first and then drops the id from the separate id list;
        // if the JSON cannot be parsed, the exception skips both steps and neither store changes.
        // Example: list [{id 5},{id 9}] with ids "9,5" and productId 5 leaves [{id 9}] and "9".
        try {
            val arr = org.json.JSONArray(myPublishedProductsJson)
            val newArr = org.json.JSONArray()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                if (obj.optLong("id") != productId) newArr.put(obj)
            }
            myPublishedProductsJson = newArr.toString()
            removeMyProductId(productId)
        } catch (e: Exception) {}
    }
    
    // 每日发货限制
    private const val KEY_DAILY_PRODUCT_COUNT = "daily_product_count"
    private const val KEY_DAILY_PRODUCT_DATE = "daily_product_date"
    
    /**
     * Builds today's key as yyyyMMdd in the device's default time zone; a saved date that differs
     * means the counter belongs to an earlier day and counts as 0. With 6 posts stored for today
     * it returns true, after the seventh increment false, and on the next calendar day true again.
     */
    fun canPostProduct(): Boolean {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_PRODUCT_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_PRODUCT_COUNT, 0) else 0
        return count < 7
    }
    
    fun incrementProductCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_PRODUCT_DATE, "")
        // When the saved date is today the stored count grows by one, otherwise it restarts at 1.
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_PRODUCT_COUNT, 0) + 1 else 1
        // Date and count go into a single editor so they are written together and never describe
        // different days. The limit only takes effect where a caller checks canPostProduct before
        // posting and calls this afterwards.
        sp().edit().putString(KEY_DAILY_PRODUCT_DATE, today).putInt(KEY_DAILY_PRODUCT_COUNT, count).apply()
    }
    
    // 每日状态修改限制
    private const val KEY_DAILY_STATUS_COUNT = "daily_status_count"
    private const val KEY_DAILY_STATUS_DATE = "daily_status_date"
    
    /**
     * Same day-keyed scheme as canPostProduct with its own keys, allowing two changes per day:
     * counts 0 and 1 return true, 2 returns false.
     */
    fun canChangeStatus(): Boolean {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_STATUS_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_STATUS_COUNT, 0) else 0
        return count < 2
    }
    
    fun incrementStatusCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_STATUS_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_STATUS_COUNT, 0) + 1 else 1
        sp().edit().putString(KEY_DAILY_STATUS_DATE, today).putInt(KEY_DAILY_STATUS_COUNT, count).apply()
    }
    
    // 版本号
    private const val KEY_APP_VERSION = "app_version"
    /**
     * Reads 20 when no version has been stored.
     */
    var appVersion: Int
        get() = sp().getInt(KEY_APP_VERSION, 20)
        set(value) = sp().edit().putInt(KEY_APP_VERSION, value).apply()
    
    // 我发布的货 IDs
    private const val KEY_MY_PRODUCT_IDS = "my_product_ids"
    /**
     * Prepends, so the id string runs newest first; filtering empty parts turns an unset value
     * into an empty list rather than one blank entry. No duplicate check is made, so adding 7 to
     * "7,3" stores "7,7,3".
     */
    fun addMyProductId(id: Long) {
        val ids = (sp().getString(KEY_MY_PRODUCT_IDS, "") ?: "").split(",").filter { it.isNotEmpty() }.toMutableList()
        ids.add(0, id.toString())
        sp().edit().putString(KEY_MY_PRODUCT_IDS, ids.joinToString(",")).apply()
    }
    /**
     * Parsing drops blank and non-numeric parts and the set collapses duplicates while keeping
     * stored order, so "7,7,x,3" yields {7, 3}.
     */
    fun getMyProductIds(): Set<Long> {
        val str = sp().getString(KEY_MY_PRODUCT_IDS, "") ?: ""
        return str.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toLongOrNull() }.toSet()
    }
    /**
     * Goes through getMyProductIds, so the rewrite also drops duplicates and unparsable parts;
     * removing an absent id still rewrites the cleaned list.
     */
    fun removeMyProductId(id: Long) {
        val ids = getMyProductIds().toMutableSet()
        ids.remove(id)
        sp().edit().putString(KEY_MY_PRODUCT_IDS, ids.joinToString(",")).apply()
    }
    
    // 我发布的货列表（本地缓存）
    private const val KEY_MY_PUBLISHED_PRODUCTS = "my_published_products"
    /**
     * Read and rewritten by removeFromMyPublished, which keeps it in step with the id list from
     * addMyProductId.
     */
    var myPublishedProductsJson: String
        get() = sp().getString(KEY_MY_PUBLISHED_PRODUCTS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_MY_PUBLISHED_PRODUCTS, value).apply()

    
    private const val KEY_PENDING_PRODUCTS = "pending_products"
    var pendingProductsJson: String
        get() = sp().getString(KEY_PENDING_PRODUCTS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_PENDING_PRODUCTS, value).apply()
    
    // 通用缓存
    fun saveCache(key: String, value: String) { sp().edit().putString("cache_$key", value).apply() }
    /**
     * Keys are prefixed "cache_" so caller-chosen names stay apart from the fixed keys in this
     * object; an unset entry reads as an empty string.
     */
    fun loadCache(key: String): String = sp().getString("cache_$key", "") ?: ""
    
    // 已发布工作缓存
    private const val KEY_PUBLISHED_JOBS = "published_jobs"
    var publishedJobsJson: String
        get() = sp().getString(KEY_PUBLISHED_JOBS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_PUBLISHED_JOBS, value).apply()
    
    // 收藏工作
    private const val KEY_FAVORITE_JOBS = "favorite_jobs"
    var favoriteJobsJson: String
        get() = sp().getString(KEY_FAVORITE_JOBS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_FAVORITE_JOBS, value).apply()
    
    // 收藏工人
    private const val KEY_FAVORITE_WORKERS = "favorite_workers"
    var favoriteWorkersJson: String
        get() = sp().getString(KEY_FAVORITE_WORKERS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_FAVORITE_WORKERS, value).apply()
    
    // 工人简介
    private const val KEY_WORKER_PROFILES = "worker_profiles"
    /**
     * Defaults to an empty JSON object, unlike the list caches that default to an empty array, so
     * callers parse it as an object.
     */
    var workerProfilesJson: String
        get() = sp().getString(KEY_WORKER_PROFILES, "{}") ?: "{}"
        set(value) = sp().edit().putString(KEY_WORKER_PROFILES, value).apply()
    
    // 我的工人资料
    private const val KEY_MY_WORK_INFO = "my_work_info"
    var myWorkInfoJson: String
        get() = sp().getString(KEY_MY_WORK_INFO, "{}") ?: "{}"
        set(value) = sp().edit().putString(KEY_MY_WORK_INFO, value).apply()
    
    // 我发布的工作
    private const val KEY_MY_PUBLISHED_JOBS = "my_published_jobs"
    var myPublishedJobsJson: String
        get() = sp().getString(KEY_MY_PUBLISHED_JOBS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_MY_PUBLISHED_JOBS, value).apply()
    
    // 待发布工作
    private const val KEY_PENDING_JOBS = "pending_jobs"
    var pendingJobsJson: String
        get() = sp().getString(KEY_PENDING_JOBS, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_PENDING_JOBS, value).apply()
    
    /**
     * Jobs share the product counter and its limit of 7, so products and jobs posted on the same
     * day count together; job ids likewise go into the product id list.
     */
    fun canPostJob(): Boolean = canPostProduct()
    fun incrementJobCount() = incrementProductCount()
    fun addMyJobId(id: Long) = addMyProductId(id)
    
    // 填写流程中间数据
    private const val KEY_SIGNUP_DATA = "signup_data"
    fun saveSignupData(json: String) { sp().edit().putString(KEY_SIGNUP_DATA, json).apply() }
    /**
     * Returns an empty string rather than a JSON value when nothing was saved, so parsing the
     * unset value fails.
     */
    fun loadSignupData(): String = sp().getString(KEY_SIGNUP_DATA, "") ?: ""
    
    // 已读消息
    private const val KEY_READ_CONVERSATIONS = "read_conversations"
    var readConversationsJson: String
        get() = sp().getString(KEY_READ_CONVERSATIONS, "{}") ?: "{}"
        set(value) = sp().edit().putString(KEY_READ_CONVERSATIONS, value).apply()
    
    // 置顶消息：JSON数组
    private const val KEY_MESSAGE_PINNED = "message_pinned"
    var messagePinnedJson: String
        get() = sp().getString(KEY_MESSAGE_PINNED, "[]") ?: "[]"
        set(value) = sp().edit().putString(KEY_MESSAGE_PINNED, value).apply()
    
    // 删除记录
    private const val KEY_MESSAGE_DELETED = "message_deleted"
    var messageDeletedJson: String
        get() = sp().getString(KEY_MESSAGE_DELETED, "{}") ?: "{}"
    set(value) = sp().edit().putString(KEY_MESSAGE_DELETED, value).apply()

    // 聊天记录
    private const val KEY_CONVERSATIONS = "conversations"
    var conversationsJson: String
        get() = sp().getString(KEY_CONVERSATIONS, "{}") ?: "{}"
        set(value) = sp().edit().putString(KEY_CONVERSATIONS, value).apply()

    /**
     * Removes the token, openid, login flag, role and profile only; everything else stored here is
     * kept.
     */
    fun clearLogin() {
        sp().edit().remove(KEY_ACCESS_TOKEN).remove(KEY_OPENID).remove(KEY_LOGIN_DONE).remove(KEY_USER_ROLE).remove(KEY_USER_PROFILE).apply()
    }

    /**
     * Unlike clearLogin, this also removes conversation, pin, delete and availability state, plus
     * the product lists, this user's own ids, published list and pending products among them.
     * userId, userPhone, deviceId, favoritesJson, the job caches and the daily counters remain.
     */
    fun clearUserSession() {
        // All removals go through one editor and are applied as a single batch, so readers in this
        // process never see a half-cleared session.
        sp().edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_OPENID)
            .remove(KEY_LOGIN_DONE)
            .remove(KEY_USER_ROLE)
            .remove(KEY_USER_PROFILE)
            .remove(KEY_CONVERSATIONS)
            .remove(KEY_READ_CONVERSATIONS)
            .remove(KEY_MESSAGE_PINNED)
            .remove(KEY_MESSAGE_DELETED)
            .remove(KEY_TODAY_STATUS)
            .remove(KEY_AVAILABILITY_POPUP)
            .remove(KEY_FAVORITE_PRODUCTS)
            .remove(KEY_PUBLISHED_PRODUCTS)
            .remove(KEY_MY_PRODUCT_IDS)
            .remove(KEY_MY_PUBLISHED_PRODUCTS)
            .remove(KEY_PENDING_PRODUCTS)
            .apply()
    }
}
