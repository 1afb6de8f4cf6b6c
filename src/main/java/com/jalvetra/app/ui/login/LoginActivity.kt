/*
 * Signs a user in by phone number and password, and goes straight to MainActivity when Prefs
 * already records a finished login with a non-empty access token. The button handler checks the
 * input, then calls repository.login inside a lifecycle coroutine. A result code of 1 triggers
 * register, with the phone number also passed as the third argument. Any other failure shows the
 * invalid-phone toast through tryLocalFallback. A successful login or registration goes through
 * onLoginSuccess, which writes the session into Prefs, opens MainActivity and finishes this
 * activity.
 */
package com.jalvetra.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.MainActivity
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.util.I18n

import kotlinx.coroutines.launch

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Built on first use, so a returning user who is redirected from onCreate never creates it.
     */
    private val repository by lazy { AppRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 检查是否已登录
        if (Prefs.isLoginDone && Prefs.accessToken.isNotEmpty()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_login)

        // 应用语言文本
        val s = I18n.getTextScale()
        title = I18n.t("login_title")
        val welcomeText = findViewById<TextView>(R.id.login_welcome)
        welcomeText.text = I18n.t("login_welcome")
        welcomeText.textSize = 20f * s
        findViewById<TextInputLayout>(R.id.login_phone_layout).hint = I18n.t("login_phone_hint")
        findViewById<TextInputLayout>(R.id.login_password_layout).hint = I18n.t("login_password_hint")

        val phoneEt = findViewById<EditText>(R.id.login_phone)
        val passwordEt = findViewById<EditText>(R.id.login_password)
        val btn = findViewById<Button>(R.id.login_btn)
        btn.text = I18n.t("login_phone_btn")
        btn.textSize = 18f * s

        btn.setOnClickListener {
            val phone = phoneEt.text?.toString()?.trim() ?: ""
            val password = passwordEt.text?.toString()?.trim() ?: ""

            // Empty fields are ignored silently, with no message shown.
            if (phone.isEmpty() || password.isEmpty()) return@setOnClickListener

            // 验证手机号格式
            if (!phone.matches(Regex("^\\d{11}\$"))) {
                Toast.makeText(this, I18n.t("login_phone_invalid"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The button stays disabled until the coroutine finishes, so repeated taps cannot
            // start parallel login requests.
            btn.isEnabled = false
            btn.text = I18n.t("login_loading")

            lifecycleScope.launch {
                // 先尝试登录
                val loginResult = repository.login(phone, password)

                if (loginResult.code == 0 && loginResult.data != null) {
                    val user = loginResult.data
                    onLoginSuccess(user.phone, user.name, user.id, user.role)
                    btn.isEnabled = true
                    btn.text = I18n.t("login_phone_btn")
                } else if (loginResult.code == 1) {
                    // 返回码为 1 时自动注册
                    val registerResult = repository.register(phone, password, phone)
                    if (registerResult.code == 0 && registerResult.data != null) {
                        val user = registerResult.data
                        onLoginSuccess(user.phone, user.name, user.id, 0)
                    } else {
                        // 注册失败也尝试本地登录
                        tryLocalFallback(phone, password)
                    }
                    btn.isEnabled = true
                    btn.text = I18n.t("login_phone_btn")
                } else {
                    // 其他错误，尝试本地降级登录
                    tryLocalFallback(phone, password)
                    btn.isEnabled = true
                    btn.text = I18n.t("login_phone_btn")
                }
            }
        }
    }

    private fun tryLocalFallback(phone: String, password: String) {
        Toast.makeText(this, I18n.t("login_phone_invalid"), Toast.LENGTH_SHORT).show()
    }

    /**
     * The stored access token is built locally from the current time rather than taken from the
     * login result. Together with isLoginDone, it makes the check in onCreate skip this screen on
     * the next launch. openId is cleared, and the profile JSON holds only the name plus an empty
     * image.
     */
    private fun onLoginSuccess(phone: String, name: String, userId: Long, role: Int) {
        // 保存用户角色和信息到 Prefs
        Prefs.saveUserRole(role)
        Prefs.accessToken = "token_${System.currentTimeMillis()}"
        Prefs.userId = userId
        Prefs.openId = ""
        Prefs.isLoginDone = true
        Prefs.todayStatus = "unknown"
        Prefs.userProfileJson = JSONObject().put("name", name).put("image", "").toString()
        Prefs.userPhone = phone

        Toast.makeText(this, I18n.t("login_success"), Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
