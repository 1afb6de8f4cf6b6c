/*
 * Edits an existing product on the publish-page layout, with the save button relabelled. It fills
 * the form from intent extras and keeps two image lists: server URLs already on the product and
 * local URIs picked from the gallery. getAllImages joins them for display, and removeImage maps an
 * adapter position back into one of them. Saving runs in order: it uploads the new images, appends
 * the returned URLs to the existing ones, then sends the full update. If either step fails, it
 * shows a toast and stays on the screen.
 */
package com.jalvetra.app.ui.publish

import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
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
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.data.api.UpdateProductRequest
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.ImageCompressUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject

class EditProductActivity : AppCompatActivity() {

    private val repository by lazy { AppRepository() }
    /**
     * Filled from the "product_id" extra in onCreate. If the extra is missing it stays 0, and 0 is
     * the id sent with the update.
     */
    private var productId = 0L

    private val existingImages = mutableListOf<String>()   // 已有的服务器URL
    private val newImages = mutableListOf<Uri>()           // 新选的本地图片
    /**
     * The cap counts both lists together and is also handed to the adapter, which receives the add
     * and remove callbacks.
     */
    private val maxImages = 9

    private lateinit var imageAdapter: ImageAdapter

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. Example: with 7 images shown and 4 picked, take(2) keeps only the first
     * two URIs.
     */
    private val galleryLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        // URIs beyond the slots left under maxImages are dropped.
        uris.take(maxImages - getAllImages().size).forEach { uri ->
            newImages.add(uri)
            refreshImages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_product) // 复用发布页布局

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("edit_info")
        toolbar.setNavigationOnClickListener { finish() }

        // 发布 → 改成保存
        val publishBtn = findViewById<TextView>(R.id.toolbar_publish_btn)
        publishBtn.text = I18n.t("myinfo_save_btn")
        publishBtn.textSize = I18n.getTextScale() * 16
        publishBtn.setTextColor(0xFFFFFFFF.toInt())

        // 国际化标签
        findViewById<TextView>(R.id.label_images).text = I18n.t("product_images_label")
        findViewById<TextInputLayout>(R.id.title_layout).hint = I18n.t("product_title_label")
        findViewById<TextInputLayout>(R.id.desc_layout).hint = I18n.t("product_desc_label")
        findViewById<TextInputLayout>(R.id.price_layout).hint = I18n.t("product_price_label")
        findViewById<TextInputLayout>(R.id.city_layout).hint = I18n.t("product_city_label")
        findViewById<TextInputLayout>(R.id.contact_layout).hint = I18n.t("product_contact_label")
        findViewById<TextInputLayout>(R.id.phone_layout).hint = I18n.t("product_phone_label")

        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Starts empty; refreshImages replaces it once the intent's images are parsed.
        imageAdapter = ImageAdapter(emptyList(), maxImages,
            onAddClick = { galleryLauncher.launch("image/*") },
            onRemoveClick = { pos -> removeImage(pos) }
        )
        rvImages.adapter = imageAdapter

        setupCityDropdown()

        // 读取传来的数据
        productId = intent.getLongExtra("product_id", 0)
        val title = intent.getStringExtra("title") ?: ""
        val desc = intent.getStringExtra("description") ?: ""
        val price = intent.getStringExtra("price") ?: ""
        val city = intent.getStringExtra("city") ?: ""
        val contact = intent.getStringExtra("contact") ?: ""
        val phone = intent.getStringExtra("phone") ?: ""
        val imagesJson = intent.getStringExtra("images") ?: "[]"

        // 填充表单
        findViewById<TextInputEditText>(R.id.et_title).setText(title)
        findViewById<TextInputEditText>(R.id.et_desc).setText(desc)
        findViewById<TextInputEditText>(R.id.et_price).setText(price)
        findViewById<AutoCompleteTextView>(R.id.actv_city).setText(I18n.getDisplayCity(city))
        findViewById<TextInputEditText>(R.id.et_contact).setText(contact)
        findViewById<TextInputEditText>(R.id.et_phone).setText(phone)

        // 图片：JSON数组 → 列表
        try {
            // Malformed JSON makes the constructor throw before the loop runs, so existingImages
            // stays empty and the form opens with no images.
            val arr = JSONArray(imagesJson)
            for (i in 0 until arr.length()) existingImages.add(arr.optString(i, ""))
        } catch (_: Exception) {}
        refreshImages()

        publishBtn.setOnClickListener { saveProduct() }
    }

    /**
     * Server URLs come first, then new URIs as strings. removeImage relies on this order to map a
     * position back to its list.
     */
    private fun getAllImages(): List<String> {
        return existingImages + newImages.map { it.toString() }
    }

    /**
     * Builds a fresh adapter from the current lists instead of mutating the old one, so the shown
     * order always matches getAllImages.
     */
    private fun refreshImages() {
        val newAdapter = ImageAdapter(getAllImages(), maxImages,
            onAddClick = { galleryLauncher.launch("image/*") },
            onRemoveClick = { pos -> removeImage(pos) }
        )
        findViewById<RecyclerView>(R.id.rv_images).adapter = newAdapter
        imageAdapter = newAdapter
    }

    /**
     * Example: with 3 existing and 2 new images, pos 4 falls past the existing ones and removes
     * newImages[1].
     */
    private fun removeImage(pos: Int) {
        if (pos < existingImages.size) {
            existingImages.removeAt(pos)
        } else {
            newImages.removeAt(pos - existingImages.size)
        }
        refreshImages()
    }

    /**
     * Sends every new image in one multipart POST and returns the URLs in the order the server
     * lists them. An empty newImages skips the network entirely.
     */
    private suspend fun uploadNewImages(): List<String> {
        if (newImages.isEmpty()) return emptyList()
        return withContext(Dispatchers.IO) {
            val mp = MultipartBody.Builder().setType(MultipartBody.FORM)
            // A copy, so a tap on the main thread can't change the list while this runs.
            newImages.toList().forEachIndexed { i, uri ->
                val file = ImageCompressUtil.compressUriToFile(
                    { contentResolver.openInputStream(uri) }, cacheDir, "edit_$i")
                // A null from compression skips that image, so fewer URLs can come back than
                // images were picked. The index i still names the cache file and part, even across
                // a skipped image.
                if (file != null) {
                    val body = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    mp.addFormDataPart("images", "img_$i.jpg", body)
                }
            }
            val request = Request.Builder()
                .url(NetworkClient.url("api/pitbazar/upload"))
                .post(mp.build()).build()
            // A blocking call, which is allowed here because the block runs on Dispatchers.IO.
            val resp = NetworkClient.httpClient.newCall(request).execute()
            // A missing body parses as {}, where optInt("code") gives 0. That takes the success
            // branch with an empty data array, so no URLs are returned.
            val json = JSONObject(resp.body?.string() ?: "{}")
            // Any code other than 0 fails the upload, like a network error or no readable image at
            // all; saveProduct then stops and tells the user.
            if (json.optInt("code") == 0) {
                val d = json.optJSONArray("data") ?: JSONArray()
                (0 until d.length()).map { d.optString(it) }
            } else throw java.io.IOException(json.optString("msg"))
        }
    }

    /**
     * The list shows localized display names. saveProduct converts the chosen text back with
     * I18n.normalizeCity before sending.
     */
    private fun setupCityDropdown() {
        val cv = findViewById<AutoCompleteTextView>(R.id.actv_city)
        cv.textSize = I18n.getTextScale() * 16
        cv.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,
            AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }))
        // A tap opens the full list, and threshold 1 starts filtering after a single typed
        // character.
        cv.setOnClickListener { cv.showDropDown() }; cv.threshold = 1
    }

    /**
     * A tap starts a new coroutine each time; the lists are only read, so pending new images stay
     * in place after a failure.
     */
    private fun saveProduct() {
        lifecycleScope.launch {
            // 上传新图片
            val uploadedUrls = try { uploadNewImages() } catch (e: Exception) {
                Toast.makeText(this@EditProductActivity, "修改失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Example: existing [a, b] plus uploaded [c] gives ["a","b","c"], keeping the kept
            // server images ahead of the new ones as on screen.
            val allUrls = existingImages + uploadedUrls
            val imagesJson = JSONArray(allUrls).toString()

            val title = findViewById<TextInputEditText>(R.id.et_title).text?.toString()?.trim() ?: ""
            val desc = findViewById<TextInputEditText>(R.id.et_desc).text?.toString()?.trim() ?: ""
            val price = findViewById<TextInputEditText>(R.id.et_price).text?.toString()?.trim() ?: ""
            val city = findViewById<AutoCompleteTextView>(R.id.actv_city).text?.toString()?.trim() ?: ""
            val contact = findViewById<TextInputEditText>(R.id.et_contact).text?.toString()?.trim() ?: ""
            val phone = findViewById<TextInputEditText>(R.id.et_phone).text?.toString()?.trim() ?: ""

            // The category is not on the form; it is passed back unchanged from the "category"
            // extra, or "" if that is absent.
            val resp = repository.updateProduct(productId, UpdateProductRequest(
                title, desc, price, I18n.normalizeCity(city), contact, phone, imagesJson,
                intent.getStringExtra("category") ?: ""))
            // Only code 0 sets RESULT_OK and closes the screen. Any other code leaves the form
            // filled so the user can try again.
            if (resp.code == 0) {
                Toast.makeText(this@EditProductActivity, I18n.t("toast_save_success"), Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK)
                finish()
            } else {
                Toast.makeText(this@EditProductActivity, "修改失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
