/*
 * Collects a worker card (name, age, city, phone and skills) from a form, saves it locally through
 * Prefs and publishes it to the server through AppRepository. onCreate sets the localized hints,
 * wires the city dropdown and the skill picker, then fills the fields from the last saved signup
 * JSON. selectedSkills is the shared state: prefill and the skill dialog replace it, and the
 * publish click reads it and joins it with "、", the same separator prefill splits on. The local
 * save, the result and the success toast happen at once, while the network work runs on the
 * application scope so it can outlive the finished activity.
 */
package com.jalvetra.app.ui.signup

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.App
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishWorkerRequest
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SignupActivity : AppCompatActivity() {

    /**
     * Created only on first use, which is inside the coroutine started by the publish click.
     */
    private val repository by lazy { AppRepository() }

    /**
     * Holds canonical job-type values, not display text. Prefill and dialog confirm replace the
     * whole list rather than editing it in place.
     */
    private var selectedSkills = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        title = I18n.t("signup_title")
        findViewById<TextInputLayout>(R.id.signup_name_layout).hint = I18n.t("signup_name")
        findViewById<TextInputLayout>(R.id.signup_age_layout).hint = I18n.t("signup_age")
        findViewById<TextInputLayout>(R.id.signup_city_layout).hint = I18n.t("signup_city")
        findViewById<TextInputLayout>(R.id.signup_phone_layout).hint = I18n.t("signup_phone")
        findViewById<TextInputLayout>(R.id.signup_skill_layout).hint = I18n.t("signup_skill")

        setupCityDropdown()
        setupSkillMultiSelect()

        prefillSavedData()

        val cancelBtn = findViewById<MaterialButton>(R.id.signup_cancel_btn)
        cancelBtn.text = I18n.t("detail_cancel")
        cancelBtn.textSize = 16f * I18n.getTextScale()
        cancelBtn.setOnClickListener { finish() }

        val publishBtn = findViewById<MaterialButton>(R.id.signup_btn)
        publishBtn.text = I18n.t("signup_btn_publish")
        publishBtn.textSize = 16f * I18n.getTextScale()
        publishBtn.setOnClickListener {
            // Checks run in form order and stop at the first empty field, so each tap shows at
            // most one toast. Only the name is trimmed.
            val name = findViewById<TextInputEditText>(R.id.signup_name).text?.toString()?.trim() ?: ""
            if (name.isEmpty()) { showToast("field_name"); return@setOnClickListener }
            val age = findViewById<TextInputEditText>(R.id.signup_age).text?.toString() ?: ""
            if (age.isEmpty()) { showToast("field_age"); return@setOnClickListener }
            val cityInput = findViewById<AutoCompleteTextView>(R.id.signup_city).text?.toString() ?: ""
            // An empty city falls back to the first entry of AreaData.xinjiangCities. Any typed or
            // picked text is passed through I18n.normalizeCity before it is stored.
            val city = if (cityInput.isEmpty()) AreaData.xinjiangCities[0] else I18n.normalizeCity(cityInput)
            val phone = findViewById<TextInputEditText>(R.id.signup_phone).text?.toString() ?: ""
            if (phone.isEmpty()) { showToast("field_phone"); return@setOnClickListener }
            if (selectedSkills.isEmpty()) { showToast("field_skill"); return@setOnClickListener }

            // When Prefs.canChangeStatus() is false, the click ends here, before anything is saved
            // or counted.
            if (!Prefs.canChangeStatus()) {
                Toast.makeText(
                    this@SignupActivity,
                    "每天只能发布2次工作卡\nكۈنىگە 2 قېتىم ئىش كارتىسى چىقىرىشقا بولىدۇ",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // For example, two picked types A and B become "A、B".
            val skill = selectedSkills.joinToString("、")

            // The JSON keeps canonical values. intro is empty and photos is an empty array because
            // this form has no fields for them.
            val jsonObj = JSONObject().apply {
                put("name", name)
                put("age", age)
                put("city", city)
                put("phone", phone)
                put("skill", skill)
                put("intro", "")
                put("todayStatus", Prefs.todayStatus)
                put("photos", JSONArray())
            }.toString()

            // The same JSON is stored both as signup data, which prefillSavedData reads back, and
            // as myWorkInfoJson. The status count is raised only here, after every check has
            // passed.
            Prefs.saveSignupData(jsonObj)
            Prefs.myWorkInfoJson = jsonObj
            Prefs.userPhone = phone
            Prefs.incrementStatusCount()
            // RESULT_OK is set before the network work starts, so the caller sees success even if
            // publishing later fails.
            setResult(RESULT_OK)

            // The old cards for this phone are deleted before publishing, so the server keeps one
            // card per number. A failed delete is ignored and publishing still runs; a failed
            // publish is told with a toast after the screen has closed.
            (application as App).appScope.launch {
                try {
                    repository.deleteWorkersByPhone(phone)
                } catch (e: Throwable) {
                }
                try {
                    // user_id is sent only when it is positive and is null otherwise. gender and
                    // intro are sent as empty strings.
                    val resp = repository.publishWorker(
                        PublishWorkerRequest(
                            user_id = Prefs.userId.takeIf { it > 0 },
                            device_id = Prefs.deviceId,
                            name = name,
                            age = age,
                            gender = "",
                            phone = phone,
                            city = city,
                            skill = skill,
                            intro = "",
                            today_status = Prefs.todayStatus
                        )
                    )
                    // runOnUiThread posts the toast to the main thread, whatever dispatcher
                    // appScope uses. Exceptions from publishing are swallowed, so they show no
                    // toast.
                    if (resp.code != 0) runOnUiThread { Toast.makeText(this@SignupActivity, "同步失败", Toast.LENGTH_SHORT).show() }
                } catch (e: Throwable) {
                }
            }

            // This toast and finish run right after launch, without waiting for the delete or the
            // publish.
            Toast.makeText(this@SignupActivity, I18n.t("signup_save_success"), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Any parse or lookup failure is swallowed. Fields set before the failure keep their values,
     * and the rest stay as they were.
     */
    private fun prefillSavedData() {
        try {
            val json = Prefs.loadSignupData()
            if (json.isNotEmpty()) {
                val data = JSONObject(json)
                findViewById<TextInputEditText>(R.id.signup_name).setText(data.optString("name", ""))
                findViewById<TextInputEditText>(R.id.signup_age).setText(data.optString("age", ""))
                findViewById<TextInputEditText>(R.id.signup_phone).setText(data.optString("phone", ""))

                val savedCity = data.optString("city", "")
                if (savedCity.isNotEmpty()) {
                    // The stored city was normalized on publish, so it is turned back into display
                    // text here.
                    findViewById<AutoCompleteTextView>(R.id.signup_city).setText(I18n.getDisplayCity(savedCity))
                }

                val savedSkill = data.optString("skill", "")
                if (savedSkill.isNotEmpty()) {
                    // Splitting restores the canonical list, so "A、B" gives [A, B], and the
                    // dialog's boxes come up checked for those types. The field itself shows
                    // localized text from getDisplaySkills.
                    selectedSkills = savedSkill.split("、").toMutableList()
                    findViewById<TextInputEditText>(R.id.signup_skill).setText(I18n.getDisplaySkills(savedSkill))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Joins the please_fill text with the label for fieldKey, for example the keys please_fill and
     * field_phone.
     */
    private fun showToast(fieldKey: String) {
        val msg = I18n.t("please_fill") + I18n.t(fieldKey)
        Toast.makeText(this@SignupActivity, msg, Toast.LENGTH_SHORT).show()
    }

    private fun setupCityDropdown() {
        val cityInput = findViewById<AutoCompleteTextView>(R.id.signup_city)
        // The adapter offers display names, in the same order as AreaData.xinjiangCities.
        val displayCities = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        cityInput.textSize = 16f * I18n.getTextScale()
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            displayCities
        )
        cityInput.setAdapter(adapter)
        // A tap opens the full list without typing. threshold 1 starts filtering after one typed
        // character.
        cityInput.setOnClickListener { cityInput.showDropDown() }
        cityInput.threshold = 1
    }

    private fun setupSkillMultiSelect() {
        val skillInput = findViewById<TextInputEditText>(R.id.signup_skill)
        skillInput.textSize = 16f * I18n.getTextScale()
        skillInput.setOnClickListener {
            showSkillMultiSelectDialog(skillInput)
        }
    }

    /**
     * Builds the checklist from JobTypes.jobTypeOptions. Because items keeps the same order, the
     * index which maps straight back to allJobTypes.
     */
    private fun showSkillMultiSelectDialog(skillInput: android.widget.TextView) {
        val allJobTypes = JobTypes.jobTypeOptions
        val items = allJobTypes.map { I18n.getDisplayJobType(it) }.toTypedArray()
        val checked = BooleanArray(items.size) { index ->
            allJobTypes[index] in selectedSkills
        }
        // The listener edits this copy, never the list it was copied from.
        val picked = selectedSkills.toMutableList()

        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(I18n.t("signup_skill"))
            .setMultiChoiceItems(items, checked) { _, which, isChecked ->
                val skill = allJobTypes[which]
                // picked changes as each box is toggled. selectedSkills and the field text take it
                // only on confirm, so cancel keeps both as they were.
                if (isChecked) {
                    // The guard keeps a type from being added twice.
                    if (skill !in picked) picked.add(skill)
                } else {
                    picked.remove(skill)
                }
            }
            .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                selectedSkills = picked
                // The field shows display names joined with "、", while selectedSkills keeps the
                // canonical values that are published.
                skillInput.text = selectedSkills.joinToString("、") { I18n.getDisplayJobType(it) }
            }
            .setNegativeButton(I18n.t("my_cancel")) { _, _ -> }
            .show()
    }
}
