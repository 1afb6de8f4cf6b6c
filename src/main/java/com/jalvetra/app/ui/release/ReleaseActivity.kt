/*
 * Shows a form for publishing a job, checks that the required fields are filled in, and sends the
 * job to the server through AppRepository. Each result is also written into JSON lists kept in
 * Prefs. onCreate fills in the labels and the dropdown lists, then wires the publish button. On a
 * tap, the button validates the fields, checks the posting limit and starts a coroutine. The
 * coroutine saves the entry to the my-published list, and also to the pending list if the server
 * does not return code 0. In both cases the screen returns RESULT_OK and finishes.
 */
package com.jalvetra.app.ui.release

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishJobRequest
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ReleaseActivity : AppCompatActivity() {

    /**
     * Built lazily, so the repository is created on the first publish tap that passes validation
     * and the limit check.
     */
    private val repository: AppRepository by lazy { AppRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release)
        // The title, hints and button labels are set from I18n only here, when the screen is
        // created.
        title = I18n.t("release_title")

        // 设置输入框 hint
        findViewById<TextInputLayout>(R.id.release_job_type_layout).hint = I18n.t("release_job_type")
        findViewById<TextInputLayout>(R.id.release_salary_layout).hint = I18n.t("release_salary_label")
        findViewById<TextInputLayout>(R.id.release_city_layout).hint = I18n.t("release_city")
        findViewById<TextInputLayout>(R.id.release_contact_layout).hint = I18n.t("release_contact")
        findViewById<TextInputLayout>(R.id.release_phone_layout).hint = I18n.t("release_phone")
        findViewById<TextInputLayout>(R.id.release_month_layout).hint = I18n.t("release_month")
        findViewById<TextInputLayout>(R.id.release_day_layout).hint = I18n.t("release_day")

        setupJobTypeDropdown()
        setupCityDropdown()
        // The date setup pre-fills month and day, so those two fields hold a value unless the user
        // clears them.
        setupDateDropdown()

        findViewById<MaterialButton>(R.id.release_cancel_btn).apply {
            text = I18n.t("detail_cancel")
            // The textSize setter takes sp, so a text scale of 1.25 gives buttons of 20sp.
            textSize = 16f * I18n.getTextScale()
            setOnClickListener { finish() }
        }
        findViewById<MaterialButton>(R.id.release_btn).apply {
            text = I18n.t("release_btn_publish")
            textSize = 16f * I18n.getTextScale()
        }

        findViewById<MaterialButton>(R.id.release_btn).setOnClickListener {
            // The trimmed text goes through I18n.normalizeJobType before the empty check, so the
            // check applies to the normalized value.
            val jobType = I18n.normalizeJobType(findViewById<AutoCompleteTextView>(R.id.release_job_type).text?.toString()?.trim() ?: "")
            val salary = findViewById<TextInputEditText>(R.id.release_salary).text?.toString()?.trim() ?: ""
            val cityRaw = findViewById<AutoCompleteTextView>(R.id.release_city).text?.toString()?.trim() ?: ""
            val contact = findViewById<TextInputEditText>(R.id.release_contact).text?.toString()?.trim() ?: ""
            val phone = findViewById<TextInputEditText>(R.id.release_phone).text?.toString()?.trim() ?: ""
            val month = findViewById<AutoCompleteTextView>(R.id.release_month).text?.toString()?.trim() ?: ""
            val day = findViewById<AutoCompleteTextView>(R.id.release_day).text?.toString()?.trim() ?: ""

            // Checks run top to bottom and only the first empty field is reported; month and day
            // are never required.
            when {
                jobType.isEmpty() -> showToast("field_job_type")
                salary.isEmpty() -> showToast("field_salary")
                cityRaw.isEmpty() -> showToast("field_city")
                contact.isEmpty() -> showToast("field_contact")
                phone.isEmpty() -> showToast("field_phone")
                else -> {
                    // 检查限制
                    if (!Prefs.canPostJob()) {
                        // When Prefs.canPostJob() is false the tap ends here, before any request
                        // or local save.
                        Toast.makeText(this, I18n.t("job_limit_reached"), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    // The raw city text is validated first and normalized only afterwards.
                    val city = I18n.normalizeCity(cityRaw)
                    // Month and day join with no separator: a month item "3" plus its label and a
                    // day item "15" plus its label give one string. An empty part is dropped, and
                    // clearing both sends an empty date.
                    val dateText = listOf(month, day).filter { it.isNotEmpty() }.joinToString("")

                    // lifecycleScope runs on the main thread and is cancelled with the activity,
                    // so the toast, setResult and finish calls below run on the UI thread.
                    lifecycleScope.launch {
                        val result = repository.publishJob(
                            PublishJobRequest(
                                publisher_id = Prefs.userId,
                                device_id = Prefs.deviceId,
                                job_type = jobType,
                                salary = salary,
                                city = city,
                                contact_name = contact,
                                phone = phone,
                                work_date = dateText
                            )
                        )

                        // Only code 0 counts as a server success, and only this branch calls
                        // Prefs.incrementJobCount().
                        if (result.code == 0) {
                            // 记录成功发布数量
                            Prefs.incrementJobCount()

                            // 从API返回值提取真实id
                            val realId = result.data?.id ?: System.currentTimeMillis()
                            // A reply without data still counts as success;
                            // the local entry then gets the current time in milliseconds as its
                            // id, so it may not match any server id.
                            saveToMyPublished(realId, jobType, salary, city, contact, phone, dateText)

                            // The caller gets RESULT_OK before finish() closes the screen.
                            setResult(RESULT_OK)
                            Toast.makeText(
                                this@ReleaseActivity,
                                I18n.t("release_success"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        } else {
                            // API 返回错误，存入待审核队列
                            val pendingId = System.currentTimeMillis()
                            // For any nonzero code, the entry is stored in both the pending list
                            // and the my-published list under the same timestamp id. The user then
                            // sees the same success toast and result as in the code 0 branch.
                            saveToPending(pendingId, jobType, salary, city, contact, phone, dateText)
                            // 同时存入我的发布（本地）
                            saveToMyPublished(pendingId, jobType, salary, city, contact, phone, dateText)

                            setResult(RESULT_OK)
                            Toast.makeText(
                                this@ReleaseActivity,
                                I18n.t("release_success"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun saveLocalFallback(
        jobType: String, salary: String, city: String,
        contact: String, phone: String, dateText: String
    ): Long {
        val localId = System.currentTimeMillis()
        val jsonObj = JSONObject().apply {
            put("id", localId)
            put("url", "")
            put("desc", "$jobType $salary${I18n.t("salary_unit")}")
            put("jobType", jobType)
            put("salary", salary)
            put("date", dateText)
            put("city", city)
            put("contactName", contact)
            put("phone", phone)
            put("address", "")
            put("createTime", localId)
        }
        val old = try { JSONArray(Prefs.publishedJobsJson) } catch (_: Exception) { JSONArray() }
        val arr = JSONArray()
        arr.put(jsonObj)
        for (i in 0 until old.length()) {
            arr.put(old.getJSONObject(i))
        }
        Prefs.publishedJobsJson = arr.toString()
        return localId
    }

    /**
     * Builds the job type list with a free-entry item first, followed by every JobTypes option in
     * display form.
     */
    private fun setupJobTypeDropdown() {
        val actv = findViewById<AutoCompleteTextView>(R.id.release_job_type)
        actv.textSize = 16f * I18n.getTextScale()
        // The label of the free-entry item depends only on whether Prefs.lang is "ug".
        val selfFillOption = if (Prefs.lang == "ug") "ئۆزى يېزىش" else "自己填写"
        val items = mutableListOf<String>(selfFillOption)
        items.addAll(JobTypes.jobTypeOptions.map { I18n.getDisplayJobType(it) })
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items)
        actv.setAdapter(adapter)
        actv.setOnItemClickListener { parent, _, position, _ ->
            if (parent.getItemAtPosition(position) == selfFillOption) {
                // Picking the free-entry item clears the field so the user can type a job type.
                // Submitting without typing then fails the job type check.
                actv.setText("")
            }
        }
        actv.setOnClickListener { actv.showDropDown() }
        // With a threshold of 1, typing filters the list after one character. The click listener
        // above opens the full list on a tap.
        actv.threshold = 1
    }

    private fun setupCityDropdown() {
        val actv = findViewById<AutoCompleteTextView>(R.id.release_city)
        actv.textSize = 16f * I18n.getTextScale()
        // Cities are shown in display form; the submit handler runs the chosen text back through
        // I18n.normalizeCity.
        val displayCities = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, displayCities)
        actv.setAdapter(adapter)
        actv.setOnClickListener { actv.showDropDown() }
        actv.threshold = 1
    }

    private fun setupDateDropdown() {
        val monthView = findViewById<AutoCompleteTextView>(R.id.release_month)
        val dayView = findViewById<AutoCompleteTextView>(R.id.release_day)
        // Each item is a number followed by the translated label, so there are 12 month items and
        // 31 day items. Day choices do not depend on the month.
        val months = (1..12).map { "${it}${I18n.t("release_month")}" }
        val days = (1..31).map { "${it}${I18n.t("release_day")}" }
        val monthAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, months)
        val dayAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, days)
        monthView.setAdapter(monthAdapter)
        dayView.setAdapter(dayAdapter)
        // 默认选中第一项，用户一点就是下拉
        monthView.setOnClickListener { monthView.showDropDown() }
        dayView.setOnClickListener { dayView.showDropDown() }
        // Passing false sets the text without filtering, so no dropdown pops up when the screen
        // opens and both fields start at their first item.
        monthView.setText(months[0], false)
        dayView.setText(days[0], false)
    }

    private fun showToast(fieldKey: String) {
        // The message is the please_fill text followed directly by the field's name text, with no
        // separator.
        Toast.makeText(this, I18n.t("please_fill") + I18n.t(fieldKey), Toast.LENGTH_SHORT).show()
    }

    private fun saveToMyPublished(id: Long, jobType: String, salary: String,
                                   city: String, contact: String, phone: String, dateText: String) {
        // An exception, such as stored text that is not a JSON array, is swallowed. The list is
        // then left unchanged and the id is not recorded.
        try {
            // New entries go to the end of the list, so the oldest entry stays first.
            val arr = JSONArray(Prefs.myPublishedJobsJson)
            arr.put(JSONObject().apply {
                put("id", id)
                put("jobType", jobType)
                put("salary", salary)
                put("city", city)
                put("contactName", contact)
                put("phone", phone)
                put("workDate", dateText)
            })
            Prefs.myPublishedJobsJson = arr.toString()
            // The id is recorded only after the updated list has been written back.
            Prefs.addMyJobId(id)
        } catch (_: Exception) { }
    }

    private fun saveToPending(id: Long, jobType: String, salary: String,
                               city: String, contact: String, phone: String, dateText: String) {
        // Uses the same entry shape as saveToMyPublished, but writes to pendingJobsJson and
        // records no id; it also silently skips the save on any exception.
        try {
            val arr = JSONArray(Prefs.pendingJobsJson)
            arr.put(JSONObject().apply {
                put("id", id)
                put("jobType", jobType)
                put("salary", salary)
                put("city", city)
                put("contactName", contact)
                put("phone", phone)
                put("workDate", dateText)
            })
            Prefs.pendingJobsJson = arr.toString()
        } catch (_: Exception) { }
    }
}
