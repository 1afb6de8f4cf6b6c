/*
 * Runs a chat screen for one product conversation between this device and the device named in the
 * intent. The screen needs the device_to and product_id extras, and closes when either is missing.
 * The product header comes from the intent, then from the cached product list, then from basic
 * fields as a last resort. Text and image sends and message loads run blocking HTTP calls on
 * Dispatchers.IO and then update the views on the main thread. They share conversationId, which
 * starts at 0 and is filled in either by a send response or by a lookup in the conversation list.
 * A poll reloads messages every 4 seconds between onStart and onStop.
 */
package com.jalvetra.app.ui.chat

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.ImageCompressUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class ChatActivity : AppCompatActivity() {

    /**
     * sender is a device id and is compared with myDeviceId to pick the bubble layout; when type
     * is "image", content is the image URL; time is passed to Date, so it is read as epoch
     * milliseconds.
     */
    data class ChatMsg(
        val sender: String,
        val content: String,
        val type: String,
        val time: Long
    )

    /**
     * 0 means the conversation is not known yet; once a positive id is set, loadMessages skips the
     * conversation-list lookup.
     */
    private var conversationId = 0L
    private var deviceTo = ""
    private var productId = 0L
    private var productTitle = ""
    private var productData: ProductCard? = null
    private val messages = ArrayList<ChatMsg>()
    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var input: EditText
    private lateinit var sendBtn: TextView
    /**
     * Lets only one text or image send run at a time, and also blocks opening the image picker
     * while a send is running.
     */
    private var sending = false

    private val myDeviceId: String by lazy { Prefs.deviceId }
    private var pollJob: Job? = null

    /**
     * Activity result callbacks must be registered before the activity is started, hence a field
     * initializer; uri is null when the user cancels the picker.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { sendImage(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat2)

        deviceTo = intent.getStringExtra("device_to") ?: ""
        productId = intent.getLongExtra("product_id", 0L)
        productTitle = intent.getStringExtra("product_title") ?: ""
        conversationId = intent.getLongExtra("conversation_id", 0L)
        productData = getSerializableExtraCompat("product")

        // conversation_id is optional because loadMessages can find the conversation, but the peer
        // and the product are required.
        if (deviceTo.isEmpty() || productId == 0L) {
            Toast.makeText(this, I18n.t("chat_error"), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // 解析产品信息
        resolveProductInfo()
        bindProductHeader()

        sendBtn = findViewById(R.id.chat_send)
        sendBtn.text = I18n.t("chat_send")
        recycler = findViewById(R.id.chat_recycler)
        // stackFromEnd keeps a short chat anchored to the bottom, next to the input.
        recycler.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recycler.adapter = ChatAdapter()

        emptyView = findViewById(R.id.chat_empty)
        emptyView.text = I18n.t("chat_empty")

        input = findViewById(R.id.chat_input)
        input.hint = I18n.t("chat_placeholder")

        sendBtn.setOnClickListener { sendText() }
        findViewById<View>(R.id.chat_image).setOnClickListener {
            if (!sending) imagePicker.launch("image/*")
        }

        // Only this first load shows a toast on failure; the polls pass silent and stay quiet.
        lifecycleScope.launch { loadMessages(showError = true) }
    }

    override fun onStart() {
        super.onStart()
        // Cancelling first keeps a single poll loop even if onStart runs again before onStop.
        pollJob?.cancel()
        // The delay comes first, so the first poll happens 4 s after start; each loadMessages
        // finishes before the next wait, so polls from this loop never overlap.
        pollJob = lifecycleScope.launch {
            while (isActive) {
                delay(4000L)
                loadMessages(silent = true)
            }
        }
    }

    override fun onStop() {
        pollJob?.cancel()
        pollJob = null
        super.onStop()
    }

    /** 没有传入商品信息时，从本地商品缓存补齐 */
    private fun resolveProductInfo() {
        // A card passed in the intent wins, and the cache is not read.
        if (productData != null) return
        try {
            val cached = Prefs.loadCache("products_cache")
            if (cached.isNotEmpty()) {
                val arr = JSONArray(cached)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Cache entries match on id; each optString falls back to the intent value or
                    // to an empty string when a field is absent.
                    if (o.optLong("id") == productId) {
                        productData = ProductCard(
                            id = productId,
                            title = o.optString("title", productTitle),
                            description = o.optString("description", ""),
                            price = o.optString("price", "0"),
                            city = o.optString("city", ""),
                            contactName = o.optString("contact_name", ""),
                            phone = o.optString("phone", ""),
                            images = parseImages(o.optString("images", "")),
                            deviceId = o.optString("device_id", deviceTo)
                        )
                        return
                    }
                }
            }
        } catch (_: Exception) {}
        // 兜底用基本信息
        productData = ProductCard(
            id = productId, title = productTitle, description = "", price = "0",
            city = "", contactName = "", phone = "", images = emptyList(),
            deviceId = deviceTo
        )
    }

    private fun parseImages(raw: String): List<String> {
        // For example, '["a",""]' gives ["a"], and a non-JSON string gives an empty list through
        // the catch.
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.optString(it, "") }.filter { it.isNotEmpty() }
        } catch (_: Exception) { emptyList() }
    }

    private fun bindProductHeader() {
        // resolveProductInfo always leaves productData set, so this return only guards the
        // nullable type.
        val p = productData ?: return
        findViewById<TextView>(R.id.chat_product_title).text = p.title
        findViewById<TextView>(R.id.chat_product_price).text = "¥${p.price}"
        findViewById<TextView>(R.id.chat_product_city).text = I18n.getDisplayCity(p.city)

        val img = findViewById<ImageView>(R.id.chat_product_image)
        if (p.images.isNotEmpty()) {
            // Only the first image is shown in the header.
            com.bumptech.glide.Glide.with(this).load(p.images.first())
                .placeholder(R.drawable.ic_placeholder)
                .into(img)
        } else img.setImageResource(R.drawable.ic_placeholder)

        findViewById<View>(R.id.chat_product_header).setOnClickListener {
            val i = Intent(this, ProductDetailActivity::class.java)
            i.putExtra("product", p)
            startActivity(i)
        }
    }

    // ── 发送 ──
    private fun sendText() {
        val text = input.text.toString().trim()
        // The sending check stops a second text send while one is in flight.
        if (text.isEmpty() || sending) return
        sending = true
        sendBtn.isEnabled = false
        // The input is cleared before the request, so a second tap finds empty text and returns;
        // a failed send puts the text back unless something new was typed meanwhile.
        input.setText(null)
        // The request runs on IO, and the flags are reset on the main thread once it finishes,
        // whatever the result.
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { postMessage(text, "text") }
            sending = false
            sendBtn.isEnabled = true
            // A successful send reloads at once instead of waiting for the next poll.
            if (ok) loadMessages(silent = true)
            else {
                if (input.text.isEmpty()) input.setText(text)
                Toast.makeText(this@ChatActivity, I18n.t("chat_send_failed"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun sendImage(uri: Uri) {
        // Unlike sendText, the text box is not touched here, so typed text stays in place during
        // an image send.
        if (sending) return
        sending = true; sendBtn.isEnabled = false
        lifecycleScope.launch {
            // Image sending takes two steps: the compressed file is uploaded as multipart, the
            // server answers with a data array of URLs, and the first URL is then posted as an
            // "image" message; any failure or exception yields false.
            val ok = withContext(Dispatchers.IO) {
                try {
                    // The stream is opened lazily inside the compressor; a null file means
                    // compression failed.
                    val file = ImageCompressUtil.compressUriToFile(
                        { contentResolver.openInputStream(uri) }, cacheDir, "chat"
                    ) ?: return@withContext false
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("images", "chat.jpg", file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
                        .build()
                    val req = Request.Builder().url(NetworkClient.url("api/pitbazar/chat/upload")).post(body).build()
                    val resp = NetworkClient.httpClient.newCall(req).execute()
                    val json = JSONObject(resp.body?.string() ?: "{}")
                    // A code of 0 is taken as success throughout this screen; a missing code reads
                    // as 0 through optInt.
                    if (json.optInt("code") != 0) return@withContext false
                    val urlsArr = json.optJSONArray("data") ?: JSONArray()
                    val imageUrls = (0 until urlsArr.length()).map { urlsArr.optString(it) }
                    // An empty URL list counts as a failure, even when code is 0.
                    if (imageUrls.isEmpty()) return@withContext false
                    postMessage(imageUrls.first(), "image")
                } catch (_: Exception) { false }
            }
            sending = false; sendBtn.isEnabled = true
            if (ok) loadMessages(silent = true)
            else Toast.makeText(this@ChatActivity, I18n.t("chat_send_failed"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called only from IO blocks and returns true only for code 0; network errors and non-JSON
     * bodies fall through to false.
     */
    private fun postMessage(content: String, type: String): Boolean {
        try {
            val body = JSONObject().apply {
                put("device_from", myDeviceId); put("device_to", deviceTo)
                put("product_id", productId); put("product_title", productTitle)
                put("content", content); put("msg_type", type)
            }
            val req = Request.Builder().url(NetworkClient.url("api/pitbazar/chat/send"))
                .post(body.toString().toRequestBody("application/json".toMediaTypeOrNull())).build()
            val resp = NetworkClient.httpClient.newCall(req).execute()
            val json = JSONObject(resp.body?.string() ?: "{}")
            if (json.optInt("code") == 0) {
                val d = json.optJSONObject("data")
                // The first message in a new chat gets its conversation id back here, so later
                // loads skip the list lookup.
                val cid = d?.optLong("conversation_id") ?: 0L
                if (cid > 0) conversationId = cid
                // 发送成功视为已读
                val now = System.currentTimeMillis()
                markConversationRead(conversationId, now)
                Prefs.lastNotifiedChatTime = now
                return true
            }
        } catch (_: Exception) {}
        return false
    }

    // ── 拉消息 ──
    private suspend fun loadMessages(silent: Boolean = false, showError: Boolean = false) {
        // null means the load failed; an empty list means there is no conversation yet or no
        // messages.
        val result: List<ChatMsg>? = withContext(Dispatchers.IO) {
            try {
                var cid = conversationId
                // A conversation matches when its product_id matches and the other party is
                // deviceTo; for example, device_from=me and device_to=X gives X as the other
                // party.
                if (cid == 0L) {
                    // 从会话列表找到对应会话
                    val listReq = Request.Builder()
                        .url(NetworkClient.url("api/pitbazar/chat/conversations?device_id=$myDeviceId"))
                        .build()
                    val listResp = NetworkClient.httpClient.newCall(listReq).execute()
                    val listJson = JSONObject(listResp.body?.string() ?: "{}")
                    val convs = listJson.optJSONArray("data")
                    if (convs != null) {
                        for (i in 0 until convs.length()) {
                            val c = convs.getJSONObject(i)
                            if (c.optLong("product_id") == productId) {
                                val otherId = if (c.optString("device_from") == myDeviceId)
                                    c.optString("device_to") else c.optString("device_from")
                                if (otherId == deviceTo) {
                                    cid = c.optLong("id")
                                    conversationId = cid
                                    break
                                }
                            }
                        }
                    }
                }
                // No matching conversation is not an error, so the empty view shows without a
                // toast.
                if (cid <= 0) {
                    // 还没有会话，视为成功但没有消息
                    return@withContext emptyList<ChatMsg>()
                }
                val req = Request.Builder()
                    .url(NetworkClient.url("api/pitbazar/chat/messages/$cid?device_id=$myDeviceId"))
                    .build()
                val resp = NetworkClient.httpClient.newCall(req).execute()
                val json = JSONObject(resp.body?.string() ?: "{}")
                if (json.optInt("code") != 0) return@withContext null
                val data = json.optJSONArray("data") ?: JSONArray()
                val out = ArrayList<ChatMsg>()
                // lastTime holds the newest msg_time, so the conversation is marked read up to the
                // latest message; with no messages it stays 0 and markConversationRead does
                // nothing.
                var lastTime = 0L
                for (i in 0 until data.length()) {
                    val m = data.getJSONObject(i)
                    val t = m.optLong("msg_time")
                    if (t > lastTime) lastTime = t
                    out.add(
                        ChatMsg(
                            m.optString("sender_device"),
                            m.optString("content"),
                            m.optString("msg_type", "text"),
                            t
                        )
                    )
                }
                markConversationRead(cid, lastTime)
                out
            } catch (e: Exception) { null }
        }
        // A silent failed poll leaves the current list and empty view as they are.
        if (result == null) {
            if (showError && !silent) {
                Toast.makeText(this, I18n.t("chat_load_failed"), Toast.LENGTH_SHORT).show()
            }
            return
        }

        // 消息数量或首尾消息时间变了才刷新
        val changed = result.size != messages.size ||
            (result.lastOrNull()?.time != messages.lastOrNull()?.time) ||
            (result.firstOrNull()?.time != messages.firstOrNull()?.time)
        if (changed) {
            messages.clear()
            messages.addAll(result)
            recycler.adapter?.notifyDataSetChanged()
            // After a refresh the list jumps to the newest message.
            if (messages.isNotEmpty()) recycler.scrollToPosition(messages.size - 1)
        }
        // This runs on every successful load, even when the list did not change.
        emptyView.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun markConversationRead(cid: Long, lastTime: Long) {
        // Skips unknown conversations and empty ones, where cid or lastTime is 0.
        if (cid <= 0 || lastTime <= 0) return
        try {
            // Prefs holds a JSON object that maps each conversation id string to its last read
            // time; put overwrites the old value without comparing it with the new one.
            val obj = JSONObject(Prefs.readConversationsJson)
            obj.put(cid.toString(), lastTime)
            Prefs.readConversationsJson = obj.toString()
        } catch (_: Exception) {}
    }

    /**
     * API 33 and up use the typed overload, and older versions use the deprecated untyped one with
     * a safe cast, so an extra of another type becomes null.
     */
    @Suppress("DEPRECATION")
    private fun getSerializableExtraCompat(key: String): ProductCard? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(key, ProductCard::class.java)
        } else {
            intent.getSerializableExtra(key) as? ProductCard
        }
    }

    // ── 列表适配器 ──
    inner class ChatAdapter : RecyclerView.Adapter<ChatAdapter.VH>() {
        /**
         * Only hour and minute are shown, with no date.
         */
        private val timeFmt = SimpleDateFormat("HH:mm", Locale.getDefault())
        override fun getItemCount() = messages.size
        /**
         * Type 0 is this device's own message and type 1 is the peer's, and onCreateViewHolder
         * picks the layout from it.
         */
        override fun getItemViewType(pos: Int): Int =
            if (messages[pos].sender == myDeviceId) 0 else 1

        override fun onCreateViewHolder(p: ViewGroup, vt: Int): VH {
            val res = if (vt == 0) R.layout.item_chat_self else R.layout.item_chat_other
            return VH(LayoutInflater.from(p.context).inflate(res, p, false))
        }

        override fun onBindViewHolder(h: VH, pos: Int) {
            val m = messages[pos]
            h.time.text = timeFmt.format(Date(m.time))
            if (m.type == "image") {
                h.img.visibility = View.VISIBLE
                h.txt.visibility = View.GONE
                // Image messages keep their URL in content, and Glide caches it on disk.
                com.bumptech.glide.Glide.with(h.img.context).load(m.content)
                    .placeholder(R.drawable.ic_placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(h.img)
                // The listener is set on every bind so that it captures this row's message and not
                // a recycled row's.
                h.img.setOnClickListener {
                    val i = Intent(this@ChatActivity, ImagePreviewActivity::class.java)
                    i.putExtra("image_url", m.content)
                    startActivity(i)
                }
            } else {
                // Both branches set visibility because recycled holders may have shown the other
                // kind of message.
                h.img.visibility = View.GONE
                h.txt.visibility = View.VISIBLE
                h.txt.text = m.content
            }
        }

        /**
         * Both item layouts must contain these three ids, since one holder class serves both view
         * types.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val txt: TextView = v.findViewById(R.id.chat_text)
            val img: ImageView = v.findViewById(R.id.chat_image)
            val time: TextView = v.findViewById(R.id.chat_time)
        }
    }
}
