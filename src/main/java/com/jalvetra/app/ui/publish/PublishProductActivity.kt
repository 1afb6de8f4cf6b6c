/*
 * Lets the user create a product listing: they pick up to nine images, fill a form and submit it
 * to the server. Picked image URIs are kept in selectedImages, and a new ImageAdapter is built
 * from a string copy of that list after each add or remove. The publish button runs
 * publishProduct, which checks the form and the Prefs posting limit, then starts a coroutine. That
 * coroutine first has uploadImages send all images in one multipart request and return their URLs,
 * then sends the listing through AppRepository. The outcome is stored in JSON arrays held in
 * Prefs, and a dialog finishes the screen; isPublishing blocks a second publish while this runs.
 */
package com.jalvetra.app.ui.publish

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File

class PublishProductActivity : AppCompatActivity() {
    private val repository by lazy { AppRepository() }
    /**
     * Holds the picked images in order; the upload index and the remove positions both refer to
     * this order.
     */
    private val selectedImages = mutableListOf<Uri>()
    /**
     * One limit shared by the picker check, the launcher callback and each ImageAdapter.
     */
    private val maxImages = 9
    private var imageAdapter: ImageAdapter? = null
    /**
     * Set just before the publish coroutine starts; the activity finishes after a server response,
     * so it is only reset on the upload failure path.
     */
    private var isPublishing = false

    /**
     * Adds only as many URIs as there are free slots: with 6 already chosen and 5 picked, take(3)
     * keeps the first three. A cancelled picker returns an empty list, so nothing is added.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        uris.take(maxImages - selectedImages.size).forEach { uri ->
            addImage(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_product)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("product_publish_title")
        toolbar.setTitleTextColor(0xFFFFFFFF.toInt())
        toolbar.setNavigationOnClickListener { finish() }

        // 顶部发布按钮
        val publishBtn = findViewById<TextView>(R.id.toolbar_publish_btn)
        publishBtn.text = I18n.t("product_publish_btn")
        publishBtn.textSize = 16f * I18n.getTextScale()

        findViewById<TextView>(R.id.label_images).text = I18n.t("product_images_label")
        findViewById<TextInputLayout>(R.id.title_layout).hint = I18n.t("product_title_label")
        findViewById<TextInputLayout>(R.id.desc_layout).hint = I18n.t("product_desc_label")
        findViewById<TextInputLayout>(R.id.price_layout).hint = I18n.t("product_price_label")
        findViewById<TextInputLayout>(R.id.city_layout).hint = I18n.t("product_city_label")
        findViewById<TextInputLayout>(R.id.contact_layout).hint = I18n.t("product_contact_label")
        findViewById<TextInputLayout>(R.id.phone_layout).hint = I18n.t("product_phone_label")
        findViewById<TextInputLayout>(R.id.category_layout).hint = I18n.t("product_category_label")

        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets a mapped copy of the list, not the list itself, so later changes reach
        // the screen only through the new adapters that addImage and refreshImages build.
        imageAdapter = ImageAdapter(
            selectedImages.map { it.toString() },
            maxImages,
            onAddClick = { showImagePicker() },
            onRemoveClick = { position ->
                selectedImages.removeAt(position)
                imageAdapter?.notifyDataSetChanged()
            }
        )
        rvImages.adapter = imageAdapter

        setupCityDropdown()
        setupCategoryDropdown()

        publishBtn.setOnClickListener { publishProduct() }
    }

    private fun showImagePicker() {
        // The limit is checked before opening the picker; URIs of a multi-select beyond the slots
        // left are dropped when they come back.
        if (selectedImages.size >= maxImages) {
            Toast.makeText(this, "最多上传${maxImages}张图片", Toast.LENGTH_SHORT).show()
            return
        }
        galleryLauncher.launch("image/*")
    }

    /**
     * Rebuilds and swaps in a whole adapter instead of notifying the old one, because each adapter
     * holds its own snapshot of the URIs. Before onCreate has set imageAdapter, the URI is still
     * stored but no adapter is built.
     */
    private fun addImage(uri: Uri) {
        selectedImages.add(uri)
        if (imageAdapter != null) {
            // The remove callback of every rebuilt adapter calls refreshImages, so each removal
            // swaps in another fresh adapter in turn.
            val newAdapter = ImageAdapter(
                selectedImages.map { it.toString() },
                maxImages,
                onAddClick = { showImagePicker() },
                onRemoveClick = { position ->
                    selectedImages.removeAt(position)
                    refreshImages()
                }
            )
            findViewById<RecyclerView>(R.id.rv_images).adapter = newAdapter
            imageAdapter = newAdapter
        }
    }

    /**
     * Builds a new adapter from the current list after a removal; does nothing if no adapter has
     * been set yet.
     */
    private fun refreshImages() {
        imageAdapter?.let {
            val newAdapter = ImageAdapter(
                selectedImages.map { it.toString() },
                maxImages,
                onAddClick = { showImagePicker() },
                onRemoveClick = { position ->
                    selectedImages.removeAt(position)
                    refreshImages()
                }
            )
            findViewById<RecyclerView>(R.id.rv_images).adapter = newAdapter
            imageAdapter = newAdapter
        }
    }

    /**
     * Sends all images in a single request, each as a part named "images", and returns the URL
     * strings in the order the server lists them. With no images, no request is made.
     */
    private suspend fun uploadImages(): List<String> {
        if (selectedImages.isEmpty()) return emptyList()
        
        return withContext(Dispatchers.IO) {
            val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            val tempFiles = mutableListOf<File>()
            
            // A copy, so a tap on the main thread can't change the list while this runs.
            selectedImages.toList().forEachIndexed { index, uri ->
                val inputStream = contentResolver.openInputStream(uri) ?: return@forEachIndexed
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    // Only images wider than 800 px are scaled, keeping the aspect ratio with
                    // integer division: 1600x1200 becomes 800x600, and 1000x333 becomes 800x266.
                    val scaledBitmap = if (bitmap.width > 800) {
                        Bitmap.createScaledBitmap(bitmap, 800, bitmap.height * 800 / bitmap.width, true)
                    } else bitmap
                    // Every image is sent as JPEG at quality 70, whatever its source format.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
                    // The scaled bitmap is a separate object only when scaling happened, so it is
                    // recycled apart from the decoded one.
                    if (scaledBitmap != bitmap) scaledBitmap.recycle()
                    bitmap.recycle()
                    
                    // Adding the time to the index keeps file names from colliding with those of
                    // an earlier attempt that is still in cacheDir.
                    val tempFile = File(cacheDir, "upload_${index}_${System.currentTimeMillis()}.jpg").also { tempFiles.add(it) }
                    tempFile.writeBytes(baos.toByteArray())
                    
                    multipartBody.addFormDataPart("images", "image_${index}.jpg", 
                        tempFile.asRequestBody("image/jpeg".toMediaTypeOrNull()))
                }
            }
            
            val request = Request.Builder()
                .url(NetworkClient.url("api/pitbazar/upload"))
                .post(multipartBody.build())
                .build()
            
            // A blocking call, which is why this block runs on Dispatchers.IO; an I/O exception
            // here goes up to the catch in publishProduct.
            val response = NetworkClient.httpClient.newCall(request).execute()
            // The request has been sent, so the temporary files can go.
            tempFiles.forEach { it.delete() }
            // A missing body parses as an empty object whose absent "code" reads as -1 below.
            val json = JSONObject(response.body?.string() ?: "{}")
            
            // A non-2xx status or a nonzero code fails the upload, like a network error or a body
            // that is not JSON; the caller then stops and tells the user.
            if (response.isSuccessful && json.optInt("code", -1) == 0) {
                // A success reply with no "data" array yields an empty list, so the listing is
                // then published with no images.
                val dataArray = json.optJSONArray("data") ?: JSONArray()
                (0 until dataArray.length()).map { dataArray.optString(it) }
            } else throw java.io.IOException(json.optString("msg"))
        }
    }

    /**
     * The dropdown shows localized names from AreaData.xinjiangCities; publishProduct maps the
     * chosen text back with I18n.normalizeCity before sending it.
     */
    private fun setupCityDropdown() {
        val autoCompleteCity = findViewById<AutoCompleteTextView>(R.id.actv_city)
        autoCompleteCity.textSize = 16f * I18n.getTextScale()
        val displayCities = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            displayCities
        )
        autoCompleteCity.setAdapter(adapter)
        autoCompleteCity.setOnClickListener {
            autoCompleteCity.showDropDown()
        }
        // Suggestions filter after one typed character, and tapping the field opens the full list
        // without any typing.
        autoCompleteCity.threshold = 1
    }

    /**
     * Same setup as the city dropdown, fed from CATEGORY_LIST; publishProduct rejects the form
     * when I18n.normalizeCategory returns an empty string for the entered text.
     */
    private fun setupCategoryDropdown() {
        val autoCompleteCategory = findViewById<AutoCompleteTextView>(R.id.actv_category)
        autoCompleteCategory.textSize = 16f * I18n.getTextScale()
        val displayCategories = CATEGORY_LIST.map { I18n.getDisplayCategory(it) }
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            displayCategories
        )
        autoCompleteCategory.setAdapter(adapter)
        autoCompleteCategory.setOnClickListener {
            autoCompleteCategory.showDropDown()
        }
        autoCompleteCategory.threshold = 1
    }

    private fun publishProduct() {
        // Guards against a second tap starting a parallel publish; cleared when the upload fails.
        if (isPublishing) return
        // Every field is trimmed, and null text becomes an empty string, so text made only of
        // spaces counts as empty.
        val title = findViewById<TextInputEditText>(R.id.et_title).text?.toString()?.trim() ?: ""
        val desc = findViewById<TextInputEditText>(R.id.et_desc).text?.toString()?.trim() ?: ""
        val price = findViewById<TextInputEditText>(R.id.et_price).text?.toString()?.trim() ?: ""
        val city = findViewById<AutoCompleteTextView>(R.id.actv_city).text?.toString()?.trim() ?: ""
        val contact = findViewById<TextInputEditText>(R.id.et_contact).text?.toString()?.trim() ?: ""
        val phone = findViewById<TextInputEditText>(R.id.et_phone).text?.toString()?.trim() ?: ""
        val category = findViewById<AutoCompleteTextView>(R.id.actv_category).text?.toString()?.trim() ?: ""
        val normalizedCategory = I18n.normalizeCategory(category)

        // Required fields are checked in the order title, price, city, category, and only the
        // first missing one is reported; description, contact and phone may stay empty.
        if (title.isEmpty()) {
            showToast("field_title")
            return
        }
        if (price.isEmpty()) {
            showToast("field_price")
            return
        }
        if (city.isEmpty()) {
            showToast("field_city")
            return
        }
        if (normalizedCategory.isEmpty()) {
            showToast("field_category")
            return
        }

        // The posting limit is checked after the form is valid; the count it relies on is raised
        // only after the server accepts a listing.
        if (!Prefs.canPostProduct()) {
            Toast.makeText(this, I18n.t("job_limit_reached"), Toast.LENGTH_SHORT).show()
            return
        }

        val normalizedCity = I18n.normalizeCity(city)

        // Set before the coroutine starts, so a second tap is ignored while the upload is still
        // running.
        isPublishing = true
        lifecycleScope.launch {
            // Any exception from the upload, whether network, HTTP status, JSON or server code,
            // ends the publish here, and the form stays filled.
            val imageUrls = try { uploadImages() } catch (e: Exception) {
                isPublishing = false
                Toast.makeText(this@PublishProductActivity, "发布失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The URLs travel as one JSON text field, for example ["u1","u2"], and are stored in
            // the same form locally.
            val imagesJson = JSONArray(imageUrls).toString()
            
            val request = PublishProductRequest(
                publisher_id = Prefs.userId,
                device_id = Prefs.deviceId,
                title = title,
                description = desc,
                price = price,
                city = normalizedCity,
                contact_name = contact,
                phone = phone,
                images = imagesJson,
                category = normalizedCategory
            )

            val result = repository.publishProduct(request)

            // Code 0 means the server accepted the listing; its id is used when present, and the
            // current time in milliseconds when not.
            if (result.code == 0) {
                Prefs.incrementProductCount()
                val productId = result.data?.id ?: System.currentTimeMillis()
                saveToMyPublished(productId, title, desc, price, normalizedCity, contact, phone, imagesJson, normalizedCategory)
                // The result is set before the dialog, so it is already in place when the confirm
                // button calls finish.
                setResult(Activity.RESULT_OK)
                AlertDialog.Builder(this@PublishProductActivity)
                    .setTitle(I18n.t("product_publish_success"))
                    .setMessage(I18n.t("pending_review_msg"))
                    .setPositiveButton(I18n.t("my_confirm")) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            } else {
                // Any other code keeps the listing locally under a time-based id in both the
                // pending list and the published list, and the user sees the same dialog.
                val pendingId = System.currentTimeMillis()
                saveToPending(pendingId, title, desc, price, normalizedCity, contact, phone, imagesJson, normalizedCategory)
                saveToMyPublished(pendingId, title, desc, price, normalizedCity, contact, phone, imagesJson, normalizedCategory)
                setResult(Activity.RESULT_OK)
                AlertDialog.Builder(this@PublishProductActivity)
                    .setTitle(I18n.t("product_publish_success"))
                    .setMessage(I18n.t("pending_review_msg"))
                    .setPositiveButton(I18n.t("my_confirm")) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }
    }

    /**
     * Builds the message by joining the "please_fill" text with the translated field name.
     */
    private fun showToast(fieldKey: String) {
        Toast.makeText(this, "${I18n.t("please_fill")}${I18n.t(fieldKey)}", Toast.LENGTH_SHORT).show()
    }

    /**
     * Adds one entry to the JSON array stored in Prefs and records its id through addMyProductId.
     * The images value is nested as JSON text, not as an array. If the stored text does not parse
     * as a JSON array, the exception is dropped and nothing is saved.
     */
    private fun saveToMyPublished(id: Long, title: String, desc: String, price: String, city: String, contact: String, phone: String, images: String, category: String) {
        try {
            val arr = JSONArray(Prefs.myPublishedProductsJson)
            val obj = JSONObject().apply {
                put("id", id)
                put("title", title)
                put("description", desc)
                put("price", price)
                put("city", city)
                put("contactName", contact)
                put("phone", phone)
                put("images", images)
                put("category", category)
            }
            arr.put(obj)
            Prefs.myPublishedProductsJson = arr.toString()
            Prefs.addMyProductId(id)
        } catch (e: Exception) { }
    }

    /**
     * Same entry layout as saveToMyPublished, but written only to the pending array, with no id
     * recorded.
     */
    private fun saveToPending(id: Long, title: String, desc: String, price: String, city: String, contact: String, phone: String, images: String, category: String) {
        try {
            val arr = JSONArray(Prefs.pendingProductsJson)
            val obj = JSONObject().apply {
                put("id", id)
                put("title", title)
                put("description", desc)
                put("price", price)
                put("city", city)
                put("contactName", contact)
                put("phone", phone)
                put("images", images)
                put("category", category)
            }
            arr.put(obj)
            Prefs.pendingProductsJson = arr.toString()
        } catch (e: Exception) { }
    }

    companion object {
        /**
         * Category names kept in their stored form; the dropdown shows each one through
         * I18n.getDisplayCategory.
         */
        val CATEGORY_LIST = listOf(
            "手机/数码",
            "家用电器",
            "家居日用",
            "服饰鞋包",
            "美妆个护",
            "母婴用品",
            "图书音像",
            "学习办公",
            "车辆交通",
            "运动户外",
            "乐器/音频",
            "游戏/动漫/潮玩",
            "奢品/珠宝/收藏",
            "工业/专业设备",
            "原材料/半成品",
            "房产/商铺/场地",
            "票务/卡券/会员",
            "服务/技能/兼职",
            "农林牧渔",
            "艺术/设计/手工",
            "个人闲置/其他"
        )
    }
}
