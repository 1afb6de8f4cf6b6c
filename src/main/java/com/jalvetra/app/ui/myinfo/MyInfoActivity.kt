/*
 * Shows the locally saved work profile as read-only rows and lets the user edit it in a dialog.
 * onCreate parses Prefs.myWorkInfoJson and adds one bold row per field when the stored name is
 * non-empty. The edit button opens the dialog only while Prefs.canChangeStatus() allows it. Saving
 * writes the edited fields into the same JSON and counts the change. When a phone number is given,
 * it also publishes the profile through AppRepository on the App's coroutine scope. The activity
 * then recreates itself, so onCreate renders again from the updated preferences.
 */
package com.jalvetra.app.ui.myinfo

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.App
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishWorkerRequest
import com.jalvetra.app.util.I18n

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * [我的信息] 页面逻辑
 */
class MyInfoActivity : AppCompatActivity() {

    /**
     * Created on first use, which only happens inside a save that has a phone number.
     */
    private val repository by lazy { AppRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myinfo)

        // 初始化基础 UI
        setTitle(I18n.t("my_info"))
        val scale = I18n.getTextScale()

        // 渲染已有信息 (保留所有字段，包括Skill)
        val layout = findViewById<LinearLayout>(R.id.myinfo_signup_layout)
        // The layout is cleared first, so rows come only from the stored JSON. If parsing fails,
        // or the name is missing or empty, this section stays empty.
        layout.removeAllViews()

        try {
            val info = JSONObject(Prefs.myWorkInfoJson)
            if (info.has("name") && info.optString("name").isNotEmpty()) {
                // 使用多语言字段名
                layout.addView(createInfoRow(I18n.t("signup_name"), info.optString("name", ""), scale))
                layout.addView(createInfoRow(I18n.t("signup_age"), info.optString("age", ""), scale))
                // The stored city value goes through I18n.getDisplayCity before it is shown. The
                // other fields in this block are shown exactly as stored.
                layout.addView(createInfoRow(I18n.t("signup_city"), I18n.getDisplayCity(info.optString("city", "")), scale))
                layout.addView(createInfoRow(I18n.t("signup_phone"), info.optString("phone", ""), scale))
                // 显示 Skill 字段
                val skill = info.optString("skill", "")
                layout.addView(createInfoRow(I18n.t("signup_skill"), I18n.getDisplaySkills(skill), scale))
            }
        } catch (e: Exception) {}

        // 编辑按钮逻辑 (绑定 showEditDialog)
        findViewById<Button>(R.id.myinfo_save).apply {
            text = I18n.t("edit_info")
            setOnClickListener {
                // The limit is checked only here. The count it depends on is raised when the
                // dialog's save button is pressed.
                if (!Prefs.canChangeStatus()) {
                    Toast.makeText(this@MyInfoActivity, I18n.t("status_limit_reached"), Toast.LENGTH_SHORT).show()
                } else {
                    showEditDialog()
                }
            }
        }
    }

    /**
     * 构建信息展示行
     */
    private fun createInfoRow(label: String, value: String, scale: Float): TextView {
        return TextView(this).apply {
            this.text = "$label：$value"
            // The base size of 15 is multiplied by the app text scale, so a scale of 1.2 gives a
            // size of 18.
            this.textSize = 15f * scale
            this.setTypeface(null, android.graphics.Typeface.BOLD)
            this.setPadding(0, dp(10), 0, 0)
            this.setTextColor(0xFF222222.toInt())
        }
    }

    /**
     * 显示编辑对话框 (保存到本地，有手机号时同步到服务器)
     */
    private fun showEditDialog() {
        try {
            val info = JSONObject(Prefs.myWorkInfoJson)
            // Without a stored name key no dialog opens. Any exception while building the dialog
            // is caught below, so the button then does nothing visible.
            if (!info.has("name")) return

            // 构建纯代码 View
            val form = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(48, 24, 48, 0)
            }
            
            // Each field starts with its stored value, and a missing key gives an empty box.
            val etName = TextInputEditText(this).apply { setText(info.optString("name", "")) }
            val etAge = TextInputEditText(this).apply { setText(info.optString("age", "")) }
            val etPhone = TextInputEditText(this).apply { setText(info.optString("phone", "")) }
            val etSkill = TextInputEditText(this).apply { setText(info.optString("skill", "")) }

            // 使用多语言标签
            form.addView(TextInputLayout(this).apply { hint = I18n.t("signup_name"); addView(etName); setPadding(0,0,0,8) })
            form.addView(TextInputLayout(this).apply { hint = I18n.t("signup_age"); addView(etAge); setPadding(0,0,0,8) })
            form.addView(TextInputLayout(this).apply { hint = I18n.t("signup_phone"); addView(etPhone); setPadding(0,0,0,8) })
            form.addView(TextInputLayout(this).apply { hint = I18n.t("signup_skill"); addView(etSkill); setPadding(0,0,0,8) })

            AlertDialog.Builder(this)
                .setTitle(I18n.t("edit_info"))
                .setView(form)
                .setPositiveButton(I18n.t("myinfo_save_btn")) { _, _ ->
                    // 限制次数加 1
                    Prefs.incrementStatusCount()

                    // Null text becomes an empty string and surrounding whitespace is trimmed, so
                    // a field containing only spaces saves as empty.
                    val nName = etName.text?.toString()?.trim() ?: ""
                    val nAge = etAge.text?.toString()?.trim() ?: ""
                    val nPhone = etPhone.text?.toString()?.trim() ?: ""
                    val nSkill = etSkill.text?.toString()?.trim() ?: ""

                    // 保留原有 City，更新其他字段
                    info.put("name", nName)
                    info.put("age", nAge)
                    info.put("phone", nPhone)
                    info.put("skill", nSkill)
                    Prefs.myWorkInfoJson = info.toString()

                    // With an empty phone the edit stays local only, and Prefs.userPhone keeps its
                    // previous value.
                    if (nPhone.isNotEmpty()) {
                        Prefs.userPhone = nPhone
                        (application as App).appScope.launch {
                            // Gender and intro are sent empty. today_status is read from Prefs
                            // rather than from the form.
                            val resp = repository.publishWorker(PublishWorkerRequest(
                                device_id = Prefs.deviceId,
                                name = nName,
                                age = nAge,
                                gender = "",
                                phone = nPhone,
                                city = info.optString("city", ""),
                                skill = nSkill,
                                intro = "",
                                today_status = Prefs.todayStatus
                            ))
                            val msg = if (resp.code == 0) I18n.t("toast_save_success") else "同步失败"
                            // runOnUiThread puts the toast on the main thread, whichever
                            // dispatcher appScope runs the request on.
                            runOnUiThread { Toast.makeText(this@MyInfoActivity, msg, Toast.LENGTH_SHORT).show() }
                        }
                    } else {
                        Toast.makeText(this, I18n.t("toast_save_success"), Toast.LENGTH_SHORT).show()
                    }
                    // 重建页面以刷新信息展示
                    recreate()
                }
                .setNegativeButton(I18n.t("my_cancel"), null)
                .show()
        } catch (e: Exception) {}
    }

    /**
     * toInt rounds down, so 10 dp at density 1.5 gives 15 px and 3 dp gives 4 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
