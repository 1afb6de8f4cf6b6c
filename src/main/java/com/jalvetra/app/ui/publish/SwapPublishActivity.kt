/*
 * Lets a user compose a swap listing with a title, a wanted item, a city, a phone number and up to
 * nine photos, and then publish it. Photos picked in the gallery are kept in selectedImages, and
 * every add or removal rebuilds the RecyclerView adapter from that list. On publish, the form is
 * checked on the main thread. A coroutine then uploads the photos in one multipart request and
 * sends the returned URLs, as a JSON array string, with the form fields through the repository.
 * The isPublishing flag is shared by the tap handler and that coroutine so that only one publish
 * runs at a time.
 */
package com.jalvetra.app.ui.publish

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.data.api.SwapPublishRequest
import com.jalvetra.app.util.I18n
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SwapPublishActivity : AppCompatActivity() {
    private val repository by lazy { AppRepository() }

    /**
     * This ordered list holds the chosen photos. The adapter only gets a string copy of it, so any
     * change shows on screen only after rebuildImageAdapter runs.
     */
    private val selectedImages = mutableListOf<Uri>()
    private val maxImages = 9
    private var isPublishing = false
    private var imageAdapter: ImageAdapter? = null

    /**
     * The callback trims the picked batch to the free slots. With 7 photos already chosen and 5
     * picked, take(2) keeps the first two and drops the rest without a message. A cancelled picker
     * gives an empty list, which adds nothing.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris -> uris.take(maxImages - selectedImages.size).forEach { addImage(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swap_publish)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("swap_publish")
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationOnClickListener { finish() }

        val publishBtn = findViewById<TextView>(R.id.toolbar_publish_btn)
        publishBtn.text = I18n.t("swap_publish")
        publishBtn.textSize = I18n.getTextScale() * 16f

        findViewById<TextView>(R.id.label_images).text = I18n.t("product_images_label")
        findViewById<TextInputLayout>(R.id.title_layout).hint = I18n.t("swap_title")
        findViewById<TextInputLayout>(R.id.want_layout).hint = I18n.t("swap_want")
        findViewById<TextInputLayout>(R.id.city_layout).hint = I18n.t("product_city_label")
        findViewById<TextInputLayout>(R.id.phone_layout).hint = I18n.t("product_phone_label")

        findViewById<RecyclerView>(R.id.rv_images).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rebuildImageAdapter()

        setupCityDropdown()

        publishBtn.setOnClickListener { publishSwap() }
    }

    /**
     * Because a full list is refused here, the launcher only opens when at least one slot is free,
     * so the take count in the callback is positive.
     */
    private fun showImagePicker() {
        if (selectedImages.size >= maxImages) {
            Toast.makeText(this, "最多上传${maxImages}张图片", Toast.LENGTH_SHORT).show()
            return
        }
        galleryLauncher.launch("image/*")
    }

    private fun addImage(uri: Uri) {
        selectedImages.add(uri)
        rebuildImageAdapter()
        val rv = findViewById<RecyclerView>(R.id.rv_images)
        // Posting delays the scroll to a later pass of the main thread, after the adapter swap
        // above has been handed to the view.
        rv.post { rv.smoothScrollToPosition(selectedImages.size) }
    }

    /**
     * A position outside the list is ignored instead of throwing.
     */
    private fun removeImage(pos: Int) {
        if (pos >= 0 && pos < selectedImages.size) {
            selectedImages.removeAt(pos)
            rebuildImageAdapter()
        }
    }

    /**
     * A new adapter is built each time instead of notifying the old one. It gets the URI strings,
     * the limit, and callbacks that open the picker or remove the photo at a position.
     */
    private fun rebuildImageAdapter() {
        val uriStrings = selectedImages.map { it.toString() }
        imageAdapter = ImageAdapter(
            uriStrings,
            maxImages,
            { showImagePicker() },
            { pos -> removeImage(pos) }
        )
        findViewById<RecyclerView>(R.id.rv_images).adapter = imageAdapter
    }

    /**
     * The server's URLs come back in the order of its data array. With no photos, no request is
     * made and the result is empty.
     */
    private suspend fun uploadImages(): List<String> {
        if (selectedImages.isEmpty()) return emptyList()
        return withContext(Dispatchers.IO) {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            val tmpFiles = mutableListOf<File>()
            // A copy, so a tap on the main thread can't change the list while this runs.
            selectedImages.toList().forEachIndexed { i, uri ->
                val inputStream = contentResolver.openInputStream(uri) ?: return@forEachIndexed
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                if (bitmap == null) return@forEachIndexed
                val maxDim = 800
                if (bitmap.width <= 0 || bitmap.height <= 0) { bitmap.recycle(); return@forEachIndexed }
                // Downscale wide images to maxDim pixels and re-encode as JPEG before uploading
                val outStream = ByteArrayOutputStream()
                // For example, a 1600x1200 image gives 1200*800/1600 = 600 and is scaled to
                // 800x600, which keeps its aspect ratio. An image 800 pixels wide or less keeps
                // its size.
                val scaledH = if (bitmap.width > maxDim) (bitmap.height.toFloat() * maxDim / bitmap.width).let { Math.round(it.toDouble()).toInt() } else bitmap.height
                val scaled = if (bitmap.width > maxDim) Bitmap.createScaledBitmap(bitmap, maxDim, scaledH, true) else bitmap
                scaled.compress(Bitmap.CompressFormat.JPEG, 70, outStream)
                // Both bitmaps can be freed here because the JPEG bytes are already in outStream.
                // The scaled copy exists only when it differs from the source.
                if (scaled != bitmap) scaled.recycle()
                bitmap.recycle()
                // The index plus the timestamp keeps file names apart within one upload and
                // between publishes.
                val tmpFile = File(cacheDir, "upload_${i}_${System.currentTimeMillis()}.jpg").also { tmpFiles.add(it) }
                tmpFile.writeBytes(outStream.toByteArray())
                builder.addFormDataPart("images", "image_$i.jpg",
                    tmpFile.asRequestBody("image/jpeg".toMediaTypeOrNull()))
            }
            val request = Request.Builder()
                .url(NetworkClient.url("api/market/upload"))
                .post(builder.build()).build()
            // execute blocks until the reply arrives, which is why this block runs on
            // Dispatchers.IO.
            val response = NetworkClient.httpClient.newCall(request).execute()
            // The request has been sent, so the temporary files can go.
            tmpFiles.forEach { it.delete() }
            val json = JSONObject(response.body?.string() ?: "{}")
            // A non-zero code fails the upload, like a network error, a body that is not JSON or no
            // readable image at all; publishSwap then stops and tells the user.
            if (json.optInt("code") == 0) {
                // Each element is read with optString, so each entry becomes a string.
                val data = json.optJSONArray("data") ?: JSONArray()
                (0 until data.length()).map { data.optString(it) }
            } else throw java.io.IOException(json.optString("msg"))
        }
    }

    /**
     * With threshold 1 and a click listener, the list opens on a tap or after one typed character.
     * Its entries are the display names of the AreaData cities.
     */
    private fun setupCityDropdown() {
        val actvCity = findViewById<AutoCompleteTextView>(R.id.actv_city)
        actvCity.textSize = I18n.getTextScale() * 16f
        actvCity.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,
                AreaData.xinjiangCities.map { I18n.getDisplayCity(it) })
        )
        actvCity.setOnClickListener { actvCity.showDropDown() }
        actvCity.threshold = 1
    }

    private fun publishSwap() {
        // Guards against a second tap starting a parallel publish. It is cleared when the upload
        // fails or the server rejects the request; on success the activity finishes instead.
        if (isPublishing) return
        // Each input is trimmed, so text that is only whitespace counts as empty.
        val title = findViewById<TextInputEditText>(R.id.et_title).text?.toString()?.trim() ?: ""
        val want = findViewById<TextInputEditText>(R.id.et_want).text?.toString()?.trim() ?: ""
        val rawCity = findViewById<AutoCompleteTextView>(R.id.actv_city).text?.toString()?.trim() ?: ""
        val phone = findViewById<TextInputEditText>(R.id.et_phone).text?.toString()?.trim() ?: ""

        // The checks run in the order title, phone, city. The first empty field is reported and
        // nothing is sent. The wanted item may be empty.
        if (title.isEmpty()) {
            Toast.makeText(this, I18n.t("please_fill") + I18n.t("swap_title"), Toast.LENGTH_SHORT).show()
            return
        }
        if (phone.isEmpty()) {
            Toast.makeText(this, I18n.t("please_fill") + I18n.t("field_phone"), Toast.LENGTH_SHORT).show()
            return
        }
        if (rawCity.isEmpty()) {
            Toast.makeText(this, I18n.t("please_fill") + I18n.t("field_city"), Toast.LENGTH_SHORT).show()
            return
        }

        isPublishing = true
        // normalizeCity is applied to whatever is in the field, because it accepts typed text as
        // well as dropdown picks.
        val city = I18n.normalizeCity(rawCity)

        // lifecycleScope cancels this coroutine if the activity is destroyed.
        lifecycleScope.launch {
            val imageUrls = try { uploadImages() } catch (e: Exception) {
                isPublishing = false
                Toast.makeText(this@SwapPublishActivity, "发布失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The URLs are encoded as a JSON array string, for example ["a","b"]. An empty list
            // gives "[]".
            val imagesJson = JSONArray(imageUrls).toString()

            val req = SwapPublishRequest(
                Prefs.deviceId,
                title,
                want,
                city,
                phone,
                imagesJson
            )
            // publishSwap suspends until the server answers, and only code 0 counts as success.
            val result = repository.publishSwap(req)
            if (result.code == 0) {
                setResult(RESULT_OK)
                Toast.makeText(this@SwapPublishActivity, I18n.t("product_publish_success"), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                isPublishing = false
                // A fixed message is shown when the server's msg is empty.
                Toast.makeText(this@SwapPublishActivity, result.msg.ifEmpty { "发布失败" }, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
