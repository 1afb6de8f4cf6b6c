package com.jalvetra.app.ui.my

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.toMyPublishedJson
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.ui.publish.EditProductActivity
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.ImageCompressUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The "my" tab: name and avatar kept in Prefs.userProfileJson, favourites, this device's published
 * products, the service contact and the language switch.
 */
class MyFragment : Fragment() {
    private val repository by lazy { AppRepository() }
    private var publishedDialog: AlertDialog? = null

    private val avatarPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch {
            val ctx = requireContext()
            // The picked image is copied, because the picker's permission ends with this process.
            val file = withContext(Dispatchers.IO) {
                ImageCompressUtil.compressUriToFile({ ctx.contentResolver.openInputStream(uri) }, ctx.filesDir, "avatar")
            } ?: return@launch
            saveProfile("image", file.path)
            view?.let { showAvatar(it) }
        }
    }

    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) refreshPublishedFromServer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = I18n.t("my_title")
        view.findViewById<TextView>(R.id.avatar_hint).text = I18n.t("my_avatar_hint")
        showAvatar(view)
        view.findViewById<ImageView>(R.id.avatar).setOnClickListener { avatarPicker.launch("image/*") }

        val nameEdit = view.findViewById<EditText>(R.id.my_name_edit)
        nameEdit.hint = I18n.t("signup_name_placeholder")
        nameEdit.setText(profile().optString("name"))
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { saveProfile("name", s?.toString()?.trim() ?: "") }
        })

        settingsRow(view, R.id.item_favorite, "my_favorite", R.drawable.ic_heart_filled) {
            startActivity(Intent(requireContext(), FavoriteActivity::class.java))
        }
        settingsRow(view, R.id.item_published, "my_published", R.drawable.ic_nav_publish) { showPublished() }
        settingsRow(view, R.id.item_contact, "my_contact_service", R.drawable.ic_nav_chat) {
            AlertDialog.Builder(requireContext())
                .setTitle(I18n.t("my_contact_service"))
                .setMessage(I18n.t("my_service_content"))
                .setPositiveButton(I18n.t("my_confirm"), null)
                .show()
        }

        view.findViewById<TextView>(R.id.lang_left_label).text = I18n.t("my_lang_zh")
        view.findViewById<TextView>(R.id.lang_right_label).text = I18n.t("my_lang_ug")
        val langSwitch = view.findViewById<SwitchMaterial>(R.id.lang_switch)
        langSwitch.isChecked = Prefs.lang == "ug"
        langSwitch.setOnCheckedChangeListener { _, checked ->
            Prefs.lang = if (checked) "ug" else "zh"
            // Every screen reads I18n when it is built, so the activity is built again.
            requireActivity().recreate()
        }
    }

    private fun settingsRow(root: View, id: Int, titleKey: String, icon: Int, onClick: () -> Unit) {
        val row = root.findViewById<View>(id)
        row.findViewById<TextView>(R.id.tv_title).text = I18n.t(titleKey)
        row.findViewById<ImageView>(R.id.iv_icon).apply {
            setImageResource(icon)
            setColorFilter(ContextCompat.getColor(context, R.color.primary))
        }
        row.setOnClickListener { onClick() }
    }

    private fun profile(): JSONObject = try { JSONObject(Prefs.userProfileJson) } catch (_: Exception) { JSONObject() }

    private fun saveProfile(key: String, value: String) {
        Prefs.userProfileJson = profile().put(key, value).toString()
    }

    private fun showAvatar(root: View) {
        val avatar = root.findViewById<ImageView>(R.id.avatar)
        val image = profile().optString("image")
        if (image.isNotEmpty()) Glide.with(this).load(image).circleCrop().placeholder(R.drawable.ic_placeholder).into(avatar)
        else avatar.setImageResource(R.drawable.ic_placeholder)
    }

    /** Lists Prefs.myPublishedProductsJson; a tap edits the product, 删除 deletes it here and on the server. */
    private fun showPublished() {
        val ctx = requireContext()
        val dens = resources.displayMetrics.density
        val list = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16 * dens).toInt(), (8 * dens).toInt(), (16 * dens).toInt(), 0)
        }
        val arr = try { JSONArray(Prefs.myPublishedProductsJson) } catch (_: Exception) { JSONArray() }
        if (arr.length() == 0) {
            list.addView(TextView(ctx).apply { text = I18n.t("published_empty"); setPadding(0, (16 * dens).toInt(), 0, 0) })
        }
        for (i in 0 until arr.length()) {
            val p = arr.getJSONObject(i)
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(0, (6 * dens).toInt(), 0, (6 * dens).toInt())
                setOnClickListener { editProduct(p) }
            }
            row.addView(TextView(ctx).apply {
                text = "${p.optString("title")}  ¥${p.optString("price")}"
                textSize = 15f * I18n.getTextScale()
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            row.addView(MaterialButton(ctx).apply {
                text = I18n.t("msg_delete")
                setBackgroundColor(0xFFE53935.toInt())
                setTextColor(Color.WHITE)
                setOnClickListener { confirmDelete(p.optLong("id")) }
            })
            list.addView(row)
        }
        publishedDialog?.dismiss()
        publishedDialog = AlertDialog.Builder(ctx)
            .setTitle(I18n.t("my_published"))
            .setView(ScrollView(ctx).apply { addView(list) })
            .setNegativeButton(I18n.t("detail_cancel"), null)
            .show()
    }

    private fun editProduct(p: JSONObject) {
        publishedDialog?.dismiss()
        editLauncher.launch(Intent(requireContext(), EditProductActivity::class.java).apply {
            putExtra("product_id", p.optLong("id"))
            putExtra("title", p.optString("title"))
            putExtra("description", p.optString("description"))
            putExtra("price", p.optString("price"))
            putExtra("city", p.optString("city"))
            putExtra("contact", p.optString("contactName"))
            putExtra("phone", p.optString("phone"))
            putExtra("category", p.optString("category"))
            putExtra("images", p.optString("images").ifEmpty { "[]" })
        })
    }

    private fun confirmDelete(id: Long) {
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("admin_delete_confirm_title"))
            .setNegativeButton(I18n.t("my_cancel"), null)
            .setPositiveButton(I18n.t("msg_delete")) { _, _ ->
                lifecycleScope.launch {
                    val result = repository.deleteProduct(id)
                    if (result.code == 0) {
                        Prefs.removeFromMyPublished(id)
                        showPublished()
                    } else android.widget.Toast.makeText(requireContext(), result.msg, android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }

    /** After an edit, the local entries take the server's values of this device's products. */
    private fun refreshPublishedFromServer() {
        lifecycleScope.launch {
            val result = repository.getProducts()
            val server = (result.data ?: return@launch).associateBy { it.id }
            val arr = try { JSONArray(Prefs.myPublishedProductsJson) } catch (_: Exception) { return@launch }
            for (i in 0 until arr.length()) {
                server[arr.getJSONObject(i).optLong("id")]?.let { arr.put(i, it.toMyPublishedJson()) }
            }
            Prefs.myPublishedProductsJson = arr.toString()
        }
    }
}
