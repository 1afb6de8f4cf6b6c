/*
 * Shows one product taken from the launching intent and lets the viewer like it, star it, call or
 * chat with its owner, and read or post comments. onCreate fills the views from the ProductCard,
 * first filling in a missing owner id from the cached product list, then wires the buttons and
 * starts the first comment load. toggleLike updates the heart and count at once, reconciles them
 * with the server reply, and then makes the local favorites and star follow the like state.
 * Comments sit in one list that loadComments refills in place and the nested CommentsAdapter reads
 * by reference.
 */
package com.jalvetra.app.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.CommentRequest
import com.jalvetra.app.data.api.CommentResponse
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.util.I18n

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

class ProductDetailActivity : AppCompatActivity() {

    /**
     * Built on first use, so an activity that finishes for lack of a product never creates it.
     */
    private val repository by lazy { AppRepository() }
    private lateinit var product: ProductCard
    /**
     * Copied from the product so that network calls and the favorites key share one id.
     */
    private var productId: Long = 0
    private var likedByMe = false
    /**
     * Both counts start from the card's values; likeCount is later replaced by the server reply
     * and commentCount by the size of the loaded list.
     */
    private var likeCount = 0
    private var commentCount = 0
    /**
     * The adapter holds this very list, so it is cleared and refilled, never reassigned;
     * reassigning it would leave the adapter showing the old one.
     */
    private val comments = mutableListOf<CommentResponse>()
    private var commentsAdapter: CommentsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        // API 33 and up use the typed getter, older versions a cast; a missing or wrong extra
        // finishes the activity and returns, so nothing below runs without a product.
        product = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("product", ProductCard::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra("product") as? ProductCard
        } ?: run {
            finish()
            return
        }

        // Must run before isOtherUser is computed, since that check and the chat target both read
        // deviceId.
        resolveDeviceIdIfNeeded()
        productId = product.id
        likeCount = product.likeCount
        commentCount = product.commentCount
        // The server's like toggles, so the heart shows the server's liked flag alone; a local
        // favorite only lights the star.
        likedByMe = product.likedByMe

        val scale = I18n.getTextScale()
        findViewById<TextView>(R.id.detail_title).apply {
            text = product.title
            textSize = 18f * scale
        }
        findViewById<TextView>(R.id.detail_price).apply {
            text = "¥${product.price}"
            textSize = 22f * scale
        }
        findViewById<TextView>(R.id.detail_desc).apply {
            text = product.description
            textSize = 15f * scale
        }
        findViewById<TextView>(R.id.detail_city).apply {
            text = "${I18n.t("product_city_label")}: ${I18n.getDisplayCity(product.city)}"
            textSize = 14f * scale
        }
        findViewById<TextView>(R.id.detail_contact).apply {
            text = "${I18n.t("product_contact_label")}: ${product.contactName}"
            textSize = 14f * scale
        }
        findViewById<TextView>(R.id.detail_phone).apply {
            text = "${I18n.t("product_phone_label")}: ${product.phone}"
            textSize = 14f * scale
        }
        // Overwrites the description set above with a category line, a blank line and then the
        // description, so the category shows only when one exists.
        if (product.category.isNotEmpty()) {
            findViewById<TextView>(R.id.detail_desc).apply {
                text = "${I18n.t("product_category_label")}: ${I18n.getDisplayCategory(product.category)}\n\n${product.description}"
                textSize = 15f * scale
            }
        }

        val container = findViewById<LinearLayout>(R.id.images_container)
        // Adds one image view per URL in list order; an empty list leaves the container empty. The
        // bottom margin is in pixels.
        product.images.forEach { url ->
            val iv = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 8 }
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            Glide.with(this).load(url).placeholder(R.drawable.ic_placeholder).into(iv)
            container.addView(iv)
        }

        val likeIcon = findViewById<ImageView>(R.id.detail_like_icon)
        val likeCountTv = findViewById<TextView>(R.id.detail_like_count)
        val commentCountTv = findViewById<TextView>(R.id.detail_comment_count)
        updateLikeUI(likeIcon, likeCountTv)
        commentCountTv.text = commentCount.toString()

        likeIcon.setOnClickListener { toggleLike(likeIcon, likeCountTv) }

        // An unknown owner (empty id) counts as not another user, so call, chat and favorite stay
        // hidden both for the viewer's own product and when no owner id could be found; back is
        // always shown.
        val isOtherUser = product.deviceId.isNotEmpty() && product.deviceId != Prefs.deviceId
        findViewById<MaterialButton>(R.id.btn_call).apply {
            text = I18n.t("call_action")
            textSize = 12f
            setBackgroundColor(0xFF00B578.toInt())
            visibility = if (isOtherUser) View.VISIBLE else View.GONE
            setOnClickListener {
                try {
                    val i = Intent(Intent.ACTION_DIAL)
                    i.data = Uri.parse("tel:${product.phone}")
                    startActivity(i)
                } catch (e: Exception) { Toast.makeText(this@ProductDetailActivity, "无法拨号", Toast.LENGTH_SHORT).show() }
            }
        }
        findViewById<MaterialButton>(R.id.btn_chat).apply {
            text = I18n.t("detail_chat")
            textSize = 12f
            setBackgroundColor(0xFF0052D9.toInt())
            visibility = if (isOtherUser) View.VISIBLE else View.GONE
            setOnClickListener {
                val intent = Intent(this@ProductDetailActivity, ChatActivity::class.java).apply {
                    putExtra("device_to", product.deviceId)
                    putExtra("product_id", product.id)
                    putExtra("product_title", product.title)
                    putExtra("product", product)
                }
                startActivity(intent)
            }
        }
        findViewById<MaterialButton>(R.id.btn_back).apply {
            text = I18n.t("detail_cancel")
            textSize = 12f
            setBackgroundColor(0xFFE53935.toInt())
            setOnClickListener { finish() }
        }
        findViewById<ImageView>(R.id.btn_fav).apply {
            visibility = if (isOtherUser) View.VISIBLE else View.GONE
            val isFav = Prefs.isFavorite(product.id)
            setImageResource(if (isFav) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            setOnClickListener {
                // Reads the saved state instead of the icon's last value, because toggleLike can
                // add or remove the favorite in the meantime.
                val fav = !Prefs.isFavorite(product.id)
                if (fav) Prefs.addFavorite(product) else Prefs.removeFavorite(product.id)
                setImageResource(if (fav) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
                Toast.makeText(this@ProductDetailActivity, if (fav) "已收藏" else "已取消", Toast.LENGTH_SHORT).show()
            }
        }

        commentsAdapter = CommentsAdapter(comments)
        findViewById<RecyclerView>(R.id.comments_recycler).apply {
            layoutManager = LinearLayoutManager(this@ProductDetailActivity)
            adapter = commentsAdapter
        }

        val commentInput = findViewById<EditText>(R.id.comment_input)
        commentInput.hint = I18n.t("comment_hint")
        val sendBtn = findViewById<MaterialButton>(R.id.btn_send_comment)
        sendBtn.text = I18n.t("comment_send")
        sendBtn.setOnClickListener {
            // The trimmed text decides emptiness, so a comment of only spaces is refused with a
            // toast and nothing is sent.
            val content = commentInput.text.toString().trim()
            if (content.isEmpty()) {
                Toast.makeText(this@ProductDetailActivity, I18n.t("please_fill") + I18n.t("field_description"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // Missing or malformed profile JSON falls back to an empty object, so the comment
                // is sent with an empty name and avatar.
                val profileJson = try { org.json.JSONObject(Prefs.userProfileJson) } catch (e: Exception) { org.json.JSONObject() }
                val name = profileJson.optString("name", "")
                val image = profileJson.optString("image", "")
                val result = repository.postComment(CommentRequest(
                    product_id = productId,
                    device_id = Prefs.deviceId,
                    content = content,
                    user_name = name,
                    user_avatar = image
                ))
                withContext(Dispatchers.Main) {
                    if (isFinishing) return@withContext
                    // Success needs both code 0 and a returned comment; otherwise the server
                    // message is shown, or a default when it is empty, and the input keeps its
                    // text.
                    if (result.code == 0 && result.data != null) {
                        commentInput.text.clear()
                        // Reloads the whole list instead of inserting locally, so order and count
                        // come from the server.
                        loadComments()
                    } else Toast.makeText(this@ProductDetailActivity, result.msg.ifEmpty { "发送失败" }, Toast.LENGTH_SHORT).show()
                }
            }
        }

        loadComments()
    }

    /**
     * Fills deviceId from the cached product array when the card has none, matching on id and
     * taking device_id, else deviceId; no cache, no match or a parse error leaves it empty without
     * failing.
     */
    private fun resolveDeviceIdIfNeeded() {
        if (product.deviceId.isNotEmpty()) return
        try {
            val cache = Prefs.loadCache("products_cache")
            if (cache.isEmpty()) return
            val arr = JSONArray(cache)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.optLong("id") == product.id) {
                    val did = o.optString("device_id", o.optString("deviceId", ""))
                    if (did.isNotEmpty()) {
                        product.deviceId = did
                        return
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * The flip is optimistic: with 5 likes and not liked, a tap shows 6 and filled at once; a
     * success reply replaces both with the server's values, a failure flips back to 5 and an
     * outline heart. Unliking at 0 stays at 0.
     */
    private fun toggleLike(likeIcon: ImageView, likeCountTv: TextView) {
        likedByMe = !likedByMe
        likeCount = if (likedByMe) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
        updateLikeUI(likeIcon, likeCountTv)
        lifecycleScope.launch {
            val result = repository.likeProduct(productId)
            // Skips all state writes if the screen is closing while the request runs.
            if (isFinishing) return@launch
            if (result.code == 0 && result.data != null) {
                likedByMe = result.data.liked
                likeCount = result.data.like_count
            } else {
                // 回滚：撤销乐观更新
                likedByMe = !likedByMe
                likeCount = if (likedByMe) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
            }
            // 同步到 product 对象和本地收藏列表
            product.likedByMe = likedByMe
            product.likeCount = likeCount
            // A like also saves the product as a favorite and an unlike removes it, so the star is
            // redrawn from the saved state.
            if (likedByMe) Prefs.addFavorite(product) else Prefs.removeFavorite(productId)
            findViewById<ImageView>(R.id.btn_fav).setImageResource(if (Prefs.isFavorite(productId)) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            updateLikeUI(likeIcon, likeCountTv)
        }
    }

    /**
     * Shared by onCreate and both stages of toggleLike, so the heart icon and count always come
     * from the two fields.
     */
    private fun updateLikeUI(likeIcon: ImageView, likeCountTv: TextView) {
        likeIcon.setImageResource(if (likedByMe) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
        likeCountTv.text = likeCount.toString()
    }

    /**
     * On success the list, the count and its label are replaced; on failure nothing changes and no
     * message is shown.
     */
    private fun loadComments() {
        lifecycleScope.launch {
            val result = repository.getComments(productId)
            if (result.code == 0 && result.data != null) {
                // The list is changed before the isFinishing check, which is harmless since the
                // adapter is only notified when the screen is still active.
                comments.clear()
                comments.addAll(result.data)
                commentCount = comments.size
                withContext(Dispatchers.Main) {
                    if (isFinishing) return@withContext
                    commentsAdapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.detail_comment_count).text = commentCount.toString()
                }
            }
        }
    }

    /**
     * Reads the list it is given directly, so the caller must notify it after every change to that
     * list.
     */
    class CommentsAdapter(
        private val commentsList: List<CommentResponse>
    ) : RecyclerView.Adapter<CommentsAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = commentsList[position]
            holder.content.text = c.content
            holder.name.text = c.user_name.ifEmpty { "用户" }
            // For an ISO-style timestamp this keeps the date plus hours and minutes and turns the
            // T separator into a space; a shorter string is kept whole.
            holder.time.text = c.created_at.take(16).replace("T", " ")
            if (c.user_avatar.isNotEmpty()) {
                Glide.with(holder.avatar.context)
                    .load(c.user_avatar)
                    .circleCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.avatar)
            } else {
                // Cleared and set explicitly so a recycled holder never shows the previous
                // comment's avatar, even one still loading.
                Glide.with(holder.avatar.context).clear(holder.avatar)
                holder.avatar.setImageResource(R.drawable.ic_placeholder)
            }
        }

        override fun getItemCount() = commentsList.size

        /**
         * Looks up the four child views once per holder, so binding only sets content.
         */
        class VH(val view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.comment_avatar)
            val name: TextView = view.findViewById(R.id.comment_name)
            val time: TextView = view.findViewById(R.id.comment_time)
            val content: TextView = view.findViewById(R.id.comment_content)
        }
    }
}
