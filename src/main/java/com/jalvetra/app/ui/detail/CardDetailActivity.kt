/*
 * Shows one WorkerCard passed in as a serializable intent extra: a title, a photo, and label/value
 * rows built at runtime inside a LinearLayout. The phone row can be tapped to open a confirmation
 * dialog that leads to the dialer. onCreate reads the card and renders it, then seeds the favorite
 * flag from the card's isFavorite value. Toggling the favorite rewrites a JSON array of user ids
 * kept in Prefs. The chat button opens ChatActivity with the card's identity.
 */
package com.jalvetra.app.ui.detail

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.util.I18n

import java.io.File

import org.json.JSONArray

class CardDetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_WORKER = "worker"
        const val EXTRA_TYPE = "type"
        const val EXTRA_JOB = "job"
        const val TYPE_WORKER = "worker"
        const val TYPE_JOB = "job"
    }

    /**
     * Kept so that toggleFavorite can reach the card after onCreate; it stays null when the extra
     * is absent or is not a WorkerCard.
     */
    private var currentWorker: WorkerCard? = null
    private var isFavorited = false

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_detail)
        title = I18n.t("detail_title")

        findViewById<MaterialButton>(R.id.detail_cancel_btn).apply {
            text = I18n.t("detail_cancel")
            setOnClickListener { finish() }
        }
        findViewById<MaterialButton>(R.id.detail_chat_btn).text = I18n.t("detail_chat")

        val favBtn = findViewById<MaterialButton>(R.id.detail_fav_btn).apply {
            setOnClickListener { toggleFavorite() }
        }

        // On API 33 and later the typed overload is used. Older versions fall back to a cast that
        // yields null on a type mismatch rather than throwing.
        val worker: WorkerCard? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(EXTRA_WORKER, WorkerCard::class.java)
        else @Suppress("DEPRECATION") intent.getSerializableExtra(EXTRA_WORKER) as? WorkerCard

        currentWorker = worker
        showWorkerDetail(worker)
        // Set only after rendering, so that updateFavButton reads the card's stored flag; a
        // missing card counts as not favorited.
        isFavorited = worker?.isFavorite ?: false
        updateFavButton(favBtn)
    }

    private fun updateFavButton(btn: MaterialButton) {
        btn.text = if (isFavorited) "★ ${I18n.t("favorite_empty")}" else "☆ ${I18n.t("my_favorite")}"
    }

    /**
     * Flips the in-memory flag and the button label first. With no card loaded, only the UI
     * changes and the toast still appears.
     */
    private fun toggleFavorite() {
        isFavorited = !isFavorited
        val btn = findViewById<MaterialButton>(R.id.detail_fav_btn)
        updateFavButton(btn)
        val w = currentWorker
        if (w != null) {
            // If the stored value is unparseable, it is treated as an empty list, so the next
            // write replaces it.
            val favArr = try { JSONArray(Prefs.favoriteWorkersJson) }
                         catch (e: Exception) { JSONArray() }
            if (isFavorited) {
                favArr.put(w.userId)
                Prefs.favoriteWorkersJson = favArr.toString()
            } else {
                // Removal copies every entry whose string differs from the card's userId, so
                // duplicate ids are all dropped together. For example, ["a","b","a"] with userId
                // "a" becomes ["b"].
                val newArr = JSONArray()
                for (i in 0 until favArr.length()) {
                    if (favArr.getString(i) != w.userId) newArr.put(favArr.getString(i))
                }
                Prefs.favoriteWorkersJson = newArr.toString()
            }
        }
        Toast.makeText(this,
            I18n.t("toast_save_success"),
            Toast.LENGTH_SHORT).show()
    }

    /** 展示求职者简历详情 */
    private fun showWorkerDetail(worker: WorkerCard?) {
        // The text scale multiplies every size below. With a scale of 1.2, the title is 24 and
        // each row is 19.2.
        val s = I18n.getTextScale()
        // Both a null card and an empty name fall back to the same placeholder text.
        val titleName = worker?.name?.ifEmpty { I18n.t("detail_empty_value") } ?: I18n.t("detail_empty_value")
        findViewById<TextView>(R.id.detail_card_title).apply {
            text = titleName
            textSize = 20f * s
            setTypeface(null, Typeface.BOLD)
        }
        bindImage(worker?.photo ?: "")

        val container = findViewById<LinearLayout>(R.id.detail_content_layout)
        // Cleared first so that rendering again cannot stack duplicate rows.
        container.removeAllViews()
        addDetailItem(container, I18n.t("detail_worker_name"),   worker?.name ?: "", s)
        addDetailItem(container, I18n.t("detail_worker_age"),    worker?.age  ?: "", s)
        addDetailItem(container, I18n.t("detail_worker_city"),   I18n.getDisplayCity(worker?.city ?: ""), s)
        addPhoneItem(container, I18n.t("detail_worker_phone"),  worker?.phone ?: "", s)
        addDetailItem(container, I18n.t("detail_worker_skill"),    I18n.getDisplayJobType(worker?.skill ?: ""), s)
        addDetailItem(container, I18n.t("detail_worker_intro"),  worker?.intro ?: "", s)
        findViewById<MaterialButton>(R.id.detail_chat_btn).apply {
            setOnClickListener {
                // A null card makes the chat button do nothing.
                val w = worker ?: return@setOnClickListener
                val intent = Intent(this@CardDetailActivity,
                    ChatActivity::class.java)
                // ownerOpenId takes priority when it is non-null; otherwise userId is used.
                intent.putExtra("userId", w.ownerOpenId ?: w.userId)
                intent.putExtra("name", w.name.ifEmpty { I18n.t("job_seeker_default") })
                intent.putExtra("avatar", w.photo)
                startActivity(intent)
            }
        }
    }

    private fun addDetailItem(container: LinearLayout, label: String, value: String, scale: Float) {
        val tv = TextView(this).apply {
            // Each row reads "label：value". An empty value shows the placeholder text.
            text = "$label：${value.ifEmpty { I18n.t("detail_empty_value") }}"
            textSize = 16f * scale
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#222222"))
            setPadding(0, dp(8), 0, 0)
            setLineSpacing(0f, 1.4f)
        }
        container.addView(tv)
    }

    private fun addPhoneItem(container: LinearLayout, label: String, phone: String, scale: Float) {
        val tv = TextView(this).apply {
            text = "$label：${phone.ifEmpty { I18n.t("detail_empty_value") }}"
            textSize = 16f * scale
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#00B578"))
            setPadding(0, dp(8), 0, 0)
            setLineSpacing(0f, 1.4f)
            // Only a non-empty number gets the underline and the tap handler, so a placeholder row
            // cannot be tapped.
            if (phone.isNotEmpty()) {
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { showCallDialog(phone) }
            }
        }
        container.addView(tv)
    }

    private fun showCallDialog(phone: String) {
        AlertDialog.Builder(this)
            .setTitle(I18n.t("call_title"))
            .setMessage("${I18n.t("call_message")} $phone")
            .setNegativeButton(I18n.t("my_cancel"), null)
            .setPositiveButton(I18n.t("call_action")) { _, _ ->
                try {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call. Any failure to start it shows a short toast.
                    startActivity(Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$phone")))
                } catch (_: Exception) {
                    Toast.makeText(this,
                        I18n.t("detail_empty_value"),
                        Toast.LENGTH_SHORT).show()
                }
            }.show()
    }

    private fun bindImage(imagePath: String) {
        val iv = findViewById<ImageView>(R.id.detail_card_image)
        // A path to an existing file loads as a File. Otherwise, a string starting with "http" or
        // "/" is passed to Glide as-is. An empty string, or any other string, hides the image
        // view.
        val source: Any? = when {
            imagePath.isNotEmpty() && File(imagePath).exists() -> File(imagePath)
            imagePath.startsWith("http") || imagePath.startsWith("/") -> imagePath
            else -> null
        }
        if (source != null) Glide.with(this).load(source).placeholder(R.drawable.ic_placeholder).into(iv)
        else iv.visibility = View.GONE
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 8 at density 2.75 gives 22.0,
     * which becomes 22 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
}
