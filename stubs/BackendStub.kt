/*
 * Stand-in for the app's backend server, which can't be had here: a small in-memory server on the
 * JDK's HTTP server that answers every endpoint of ApiService and the fixed URLs the app calls
 * (uploads, chat, the update check). Data lives in memory for the life of the process.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.args="8080 /path/to/update/folder"
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackendStub(private val updateDir: File? = null) {
    private val gson = Gson()
    private var server: HttpServer? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/"

    private var nextId = 1L
    private val users = mutableListOf<MutableMap<String, Any?>>()
    private val products = mutableListOf<MutableMap<String, Any?>>()
    private val productLikes = mutableMapOf<Long, MutableSet<String>>()
    private val productActivity = mutableMapOf<Long, Long>()
    private val comments = mutableListOf<MutableMap<String, Any?>>()
    private val workers = mutableListOf<MutableMap<String, Any?>>()
    private val jobs = mutableListOf<MutableMap<String, Any?>>()
    private val swaps = mutableListOf<MutableMap<String, Any?>>()
    private val swapLikes = mutableMapOf<Long, MutableSet<String>>()
    private val swapComments = mutableListOf<MutableMap<String, Any?>>()
    private val exchanges = mutableListOf<MutableMap<String, Any?>>()
    private val feedback = mutableListOf<MutableMap<String, Any?>>()
    private val visits = mutableSetOf<Pair<String, String>>()
    private val conversations = mutableListOf<MutableMap<String, Any?>>()
    private val messages = mutableListOf<MutableMap<String, Any?>>()
    private val files = mutableMapOf<String, ByteArray>()
    var adminNotifications = 0
        private set

    /** Starts on the given port (0: a free one) of the loopback address. */
    fun start(port: Int = 0): BackendStub {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        this.port = s.address.port
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // Read access for checks from outside (tests, logs).
    fun products(): List<Map<String, Any?>> = synchronized(this) { products.map { it.toMap() } }
    fun workers(): List<Map<String, Any?>> = synchronized(this) { workers.map { it.toMap() } }
    fun jobs(): List<Map<String, Any?>> = synchronized(this) { jobs.map { it.toMap() } }
    fun swaps(): List<Map<String, Any?>> = synchronized(this) { swaps.map { it.toMap() } }
    fun messages(): List<Map<String, Any?>> = synchronized(this) { messages.map { it.toMap() } }
    fun exchanges(): List<Map<String, Any?>> = synchronized(this) { exchanges.map { it.toMap() } }
    fun visitCount(): Int = synchronized(this) { visits.map { it.second }.toSet().size }

    private class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

    private fun handle(ex: HttpExchange) {
        val reply = try {
            synchronized(this) { route(ex) }
        } catch (e: Exception) {
            Reply(500, gson.toJson(mapOf("code" to -1, "msg" to (e.message ?: "error"))).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) ex.responseBody.use { it.write(reply.body) }
        ex.close()
    }

    private fun ok(data: Any? = null) = json(mapOf("code" to 0, "msg" to "ok", "data" to data))
    private fun fail(code: Int, msg: String) = json(mapOf("code" to code, "msg" to msg))
    private fun json(value: Any?) = Reply(200, gson.toJson(value).toByteArray())
    private fun now() = System.currentTimeMillis()
    private fun stamp() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
    private fun id() = nextId++

    private fun route(ex: HttpExchange): Reply {
        val method = ex.requestMethod
        val path = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val raw = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body: Map<String, Any?> = if (raw.isNotEmpty() && type.startsWith("application/json")) {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(String(raw, Charsets.UTF_8), Map::class.java) as Map<String, Any?>
        } else emptyMap()
        fun s(key: String) = body[key]?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() } ?: ""
        fun l(key: String) = s(key).toLongOrNull() ?: 0L
        val route = "$method " + path.joinToString("/")
        val last = path.lastOrNull() ?: ""

        return when {
            route == "GET files/$last" -> files[last]?.let { Reply(200, it, "image/jpeg") } ?: Reply(404, ByteArray(0))
            route == "GET pit_bazar/$last" -> {
                val f = updateDir?.let { File(it, last) }
                if (f != null && f.isFile) Reply(200, f.readBytes(), if (last.endsWith(".json")) "application/json" else "application/octet-stream")
                else Reply(404, ByteArray(0))
            }
            method == "POST" && last == "upload" -> upload(raw, type)

            // ── users ──
            route == "POST api/pitbazar/login" -> {
                val u = users.find { it["phone"] == s("phone") } ?: return fail(1, "未注册")
                if (u["password"] != s("password")) fail(2, "密码错误") else ok(u - "password")
            }
            route == "POST api/pitbazar/register" -> {
                if (users.any { it["phone"] == s("phone") }) return fail(2, "已注册")
                val u = mutableMapOf<String, Any?>("id" to id(), "phone" to s("phone"), "password" to s("password"),
                    "name" to s("name"), "avatar" to "", "role" to 0, "lang" to "zh", "created_at" to stamp())
                users.add(u)
                ok(u - "password")
            }
            route == "GET api/pitbazar/users" -> ok(users)
            route == "GET api/pitbazar/stats/global" -> ok(mapOf("totalRegisteredUsers" to users.size, "totalPublishedJobs" to products.size + jobs.size))
            route == "GET api/pitbazar/cities" -> ok(products.map { it["city"].toString() }.filter { it.isNotEmpty() }.distinct()
                .mapIndexed { i, c -> mapOf("id" to i + 1, "name_zh" to c, "name_ug" to "", "sort_order" to i) })

            // ── visits ──
            route == "POST api/pitbazar/visit" -> { visits.add(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) to s("device_id")); ok() }
            route == "GET api/pitbazar/visit/total" -> ok(mapOf("total" to visitCount()))
            route == "GET api/pitbazar/visit/stats" -> {
                val days = when (query["type"]) { "day" -> 1; "week" -> 7; "month" -> 30; "year" -> 365; else -> Int.MAX_VALUE }
                val from = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(now() - (days.toLong() - 1).coerceAtMost(100_000) * 86_400_000L))
                ok(visits.filter { days == Int.MAX_VALUE || it.first >= from }.groupBy { it.first }.toSortedMap()
                    .map { (date, v) -> mapOf("visit_date" to date, "visitors" to v.size) })
            }

            // ── products ──
            route == "GET api/pitbazar/products" -> {
                var list = products.filter { query["city"].isNullOrEmpty() || it["city"] == query["city"] }
                list = when (query["sort"]) {
                    "time" -> list.sortedByDescending { it["create_time"] as Long }
                    "active" -> list.sortedByDescending { productActivity[it["id"] as Long] ?: 0L }
                    else -> list
                }
                ok(list)
            }
            route == "POST api/pitbazar/products" -> {
                val p = mutableMapOf<String, Any?>("id" to id(), "publisher_id" to l("publisher_id"), "device_id" to s("device_id"),
                    "title" to s("title"), "description" to s("description"), "price" to s("price"), "city" to s("city"),
                    "contact_name" to s("contact_name"), "phone" to s("phone"), "images" to s("images"), "category" to s("category"),
                    "status" to 1, "create_time" to now(), "like_count" to 0, "comment_count" to 0, "liked_by_me" to 0)
                products.add(p)
                productActivity[p["id"] as Long] = now()
                ok(p)
            }
            method == "PUT" && route.startsWith("PUT api/pitbazar/products/") -> {
                val p = products.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                for (k in listOf("title", "description", "price", "city", "contact_name", "phone", "images", "category")) p[k] = s(k)
                productActivity[p["id"] as Long] = now()
                ok()
            }
            method == "DELETE" && route.startsWith("DELETE api/pitbazar/products/") ->
                if (products.removeIf { it["id"] == last.toLongOrNull() }) ok() else fail(1, "不存在")
            route == "POST api/pitbazar/like/$last" -> {
                val p = products.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                productActivity[p["id"] as Long] = now()
                toggleLike(p, productLikes, s("device_id"))
            }
            route == "GET api/pitbazar/comments/$last" -> ok(comments.filter { it["animal_id"] == last.toLongOrNull() })
            route == "POST api/pitbazar/comment" -> {
                val p = products.find { it["id"] == l("product_id") } ?: return fail(1, "不存在")
                if (s("content").isBlank()) return fail(1, "内容为空")
                val c = mutableMapOf<String, Any?>("id" to id(), "animal_id" to p["id"], "device_id" to s("device_id"),
                    "user_name" to s("user_name"), "user_avatar" to s("user_avatar"), "content" to s("content"), "created_at" to stamp())
                comments.add(c)
                p["comment_count"] = comments.count { it["animal_id"] == p["id"] }
                productActivity[p["id"] as Long] = now()
                ok(c)
            }

            // ── workers and jobs ──
            route == "GET api/workers" -> ok(workers.filter { query["city"].isNullOrEmpty() || it["city"] == query["city"] })
            route == "POST api/workers" -> {
                val w = mutableMapOf<String, Any?>("id" to id(), "user_id" to body["user_id"]?.let { l("user_id") })
                for (k in listOf("device_id", "name", "age", "gender", "phone", "city", "skill", "intro", "today_status")) w[k] = s(k)
                workers.add(w)
                ok(w)
            }
            route == "PUT api/workers/status-by-phone" -> { workers.filter { it["phone"] == s("phone") }.forEach { it["today_status"] = s("status") }; ok() }
            route == "DELETE api/workers/by-phone" -> { workers.removeIf { it["phone"] == s("phone") }; ok() }
            route == "PUT api/workers/${path.getOrNull(2)}/today-status" -> {
                val w = workers.find { it["id"] == path[2].toLongOrNull() } ?: return fail(1, "不存在")
                w["today_status"] = s("status"); ok()
            }
            route == "DELETE api/workers/$last" -> if (workers.removeIf { it["id"] == last.toLongOrNull() }) ok() else fail(1, "不存在")
            route == "GET api/jobs" -> ok(jobs.filter { query["city"].isNullOrEmpty() || it["city"] == query["city"] })
            route == "POST api/jobs" -> {
                val j = mutableMapOf<String, Any?>("id" to id(), "publisher_id" to l("publisher_id"), "create_time" to now())
                for (k in listOf("device_id", "job_type", "salary", "city", "contact_name", "phone", "work_date")) j[k] = s(k)
                jobs.add(j)
                ok(j)
            }
            route == "PUT api/jobs/$last" -> {
                val j = jobs.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                for (k in listOf("job_type", "salary", "city", "contact_name", "phone")) j[k] = s(k)
                ok()
            }
            route == "DELETE api/jobs/$last" -> if (jobs.removeIf { it["id"] == last.toLongOrNull() }) ok() else fail(1, "不存在")

            // ── swaps ──
            route == "GET api/pitbazar/swap" -> ok(swaps.map { w ->
                w + ("liked_by_me" to if ((swapLikes[w["id"] as Long] ?: emptySet()).contains(query["device_id"] ?: "")) 1 else 0)
            })
            route == "POST api/pitbazar/swap" -> {
                val w = mutableMapOf<String, Any?>("id" to id(), "status" to 1, "pinned" to 0, "like_count" to 0,
                    "comment_count" to 0, "create_time" to now())
                for (k in listOf("device_id", "title", "want_item", "city", "phone", "images")) w[k] = s(k)
                swaps.add(w)
                ok(w)
            }
            route == "POST api/pitbazar/swap/like/$last" -> {
                val w = swaps.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                toggleLike(w, swapLikes, s("device_id"))
            }
            route == "GET api/pitbazar/swap/comments/$last" -> ok(swapComments.filter { it["swap_id"] == last.toLongOrNull() })
            route == "POST api/pitbazar/swap/comment" -> {
                val w = swaps.find { it["id"] == l("swap_id") } ?: return fail(1, "不存在")
                if (s("content").isBlank()) return fail(1, "内容为空")
                val c = mutableMapOf<String, Any?>("id" to id(), "swap_id" to w["id"], "device_id" to s("device_id"),
                    "content" to s("content"), "user_swap_item_id" to 0, "created_at" to stamp())
                swapComments.add(c)
                w["comment_count"] = swapComments.count { it["swap_id"] == w["id"] }
                ok(c)
            }
            route == "POST api/pitbazar/swap/exchange" -> {
                val offer = swaps.find { it["id"] == l("offer_swap_id") }
                exchanges.add(mutableMapOf("id" to id(), "from_device" to s("from_device"), "to_device" to s("to_device"),
                    "swap_id" to l("swap_id"), "offer_swap_id" to l("offer_swap_id"), "offer_title" to (offer?.get("title") ?: ""),
                    "offer_images" to (offer?.get("images") ?: ""), "offer_phone" to (offer?.get("phone") ?: ""),
                    "status" to "pending", "created_at" to stamp()))
                ok(mapOf("code" to 0, "msg" to "ok"))
            }
            route == "GET api/pitbazar/swap/exchange/$last" -> ok(exchanges.filter { it["to_device"] == last })
            route == "PUT api/pitbazar/swap/exchange/$last" -> {
                val e = exchanges.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                e["status"] = s("status"); ok()
            }

            // ── feedback ──
            route == "POST api/pitbazar/feedback" -> {
                feedback.add(mutableMapOf("id" to id(), "device_id" to s("device_id"), "content" to s("content"), "reply" to "", "is_read" to 0))
                ok()
            }
            route == "GET api/pitbazar/feedback/reply" -> ok(feedback.filter { it["device_id"] == query["device_id"] })
            route == "PUT api/pitbazar/feedback/read/$last" -> {
                val f = feedback.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                f["is_read"] = 1; ok()
            }
            route == "POST api/admin/notify" -> { adminNotifications++; ok() }

            // ── chat ──
            route == "POST api/pitbazar/chat/send" -> {
                val from = s("device_from"); val to = s("device_to"); val pid = l("product_id")
                if (from.isEmpty() || to.isEmpty() || s("content").isEmpty()) return fail(1, "参数错误")
                val c = conversations.find { it["product_id"] == pid && setOf(it["device_from"], it["device_to"]) == setOf(from, to) }
                    ?: mutableMapOf<String, Any?>("id" to id(), "product_id" to pid, "product_title" to s("product_title"),
                        "device_from" to from, "device_to" to to).also { conversations.add(it) }
                val m = mutableMapOf<String, Any?>("id" to id(), "conversation_id" to c["id"], "sender_device" to from,
                    "content" to s("content"), "msg_type" to s("msg_type").ifEmpty { "text" }, "msg_time" to now())
                messages.add(m)
                c["last_message"] = m["content"]; c["last_msg_type"] = m["msg_type"]
                c["last_sender"] = from; c["last_time"] = m["msg_time"]
                ok(mapOf("conversation_id" to c["id"], "id" to m["id"]))
            }
            route == "GET api/pitbazar/chat/conversations" -> {
                val me = query["device_id"] ?: ""
                ok(conversations.filter { it["device_from"] == me || it["device_to"] == me }.sortedByDescending { it["last_time"] as Long })
            }
            route == "GET api/pitbazar/chat/messages/$last" -> {
                val c = conversations.find { it["id"] == last.toLongOrNull() } ?: return fail(1, "不存在")
                if (query["device_id"] != c["device_from"] && query["device_id"] != c["device_to"]) return fail(1, "无权限")
                ok(messages.filter { it["conversation_id"] == c["id"] })
            }
            else -> Reply(404, gson.toJson(mapOf("code" to -1, "msg" to "not found: $route")).toByteArray())
        }
    }

    /** A like per device: a second one takes it back. Answers the new state and count. */
    private fun toggleLike(item: MutableMap<String, Any?>, all: MutableMap<Long, MutableSet<String>>, device: String): Reply {
        val likes = all.getOrPut(item["id"] as Long) { mutableSetOf() }
        val liked = if (device in likes) { likes.remove(device); false } else { likes.add(device); true }
        item["like_count"] = likes.size
        return ok(mapOf("liked" to liked, "like_count" to likes.size))
    }

    /** Keeps every multipart part named "images" and answers the URLs that serve them back. */
    private fun upload(raw: ByteArray, type: String): Reply {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return fail(1, "not multipart")
        val text = String(raw, Charsets.ISO_8859_1)
        val urls = text.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"images\"")) return@mapNotNull null
            val data = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = "${id()}.jpg"
            files[name] = data
            "${baseUrl}files/$name"
        }
        return if (urls.isEmpty()) fail(1, "no images") else ok(urls)
    }
}

/** Runs the stand-in alone: port (default 8080) and the folder of the update files. */
fun main(args: Array<String>) {
    val stub = BackendStub(args.getOrNull(1)?.let { File(it) }).start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Backend stand-in on ${stub.baseUrl}")
    Thread.currentThread().join()
}
