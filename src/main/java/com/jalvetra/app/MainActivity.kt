package com.jalvetra.app

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.toMyPublishedJson
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.message.MessageFragment
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.ui.publish.PublishProductActivity
import com.jalvetra.app.util.ChatNotifier
import com.jalvetra.app.util.I18n

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Created on first use and shared by the visit tracking, product sync and pending-retry
     * coroutines.
     */
    private val repository by lazy { AppRepository() }
    /**
     * Set only in initMainUI, so it is null until the main layout exists.
     */
    private var bottomNav: BottomNavigationView? = null
    /**
     * Kept so startChatPolling can cancel an earlier loop before starting another, and so
     * onDestroy can stop it.
     */
    private var chatPollJob: Job? = null
    /**
     * Guards enterApp so the main UI, retry, update check and polling start once per activity
     * instance. onResume and onRestart read it to tell whether the splash is still up.
     */
    private var entered = false
    /**
     * Set only when the splash is shown. After recreation it stays null, so enterApp skips the
     * fade.
     */
    private var splashRef: FrameLayout? = null
    private var splashTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty means no ID has been stored yet. Once one is saved, later launches reuse it.
        if (Prefs.deviceId.isEmpty()) {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // A null or blank ANDROID_ID, or this one fixed value, is replaced by a random UUID
            // with a UUID_ prefix, so the two kinds of ID can be told apart.
            val id = if (androidId.isNullOrBlank() || androidId == "9774d56d682e549c") {
                "UUID_" + java.util.UUID.randomUUID().toString()
            } else {
                androidId
            }
            Prefs.deviceId = id
        }

        // 自动登录，静默完成
        if (Prefs.accessToken.isEmpty()) {
            // The token is auto_ followed by the millisecond clock. It is written only when none
            // is stored, so it stays the same across restarts.
            Prefs.accessToken = "auto_" + System.currentTimeMillis()
            Prefs.isLoginDone = true
            Prefs.todayStatus = "unknown"
            Prefs.userProfileJson = """{"name":"","image":""}"""
        }

        // 记录访问
        lifecycleScope.launch {
            // Throwable is caught, so a failed visit call never reaches startup.
            try { repository.trackVisit(Prefs.deviceId) } catch (_: Throwable) {}
        }

        // Runs on every onCreate, including recreation, before the splash decision.
        syncMyPublishedProducts()

        // After recreation the fragment manager restores the shown fragment into the main layout's
        // container, so the splash is skipped.
        if (savedInstanceState != null) { enterApp(); return }

        // 1秒过度页
        val logo = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            setImageResource(R.drawable.logo)
        }
        val splash = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(logo)
        }
        // Fires once after 1000 ms; the main UI is built only from onFinish, so the splash view
        // stays up at least that long. onStop cancels it and onRestart starts it again.
        splashTimer = object : CountDownTimer(1000, 1000) {
            override fun onTick(m: Long) {}
            override fun onFinish() = enterApp()
        }.start()
        // The splash is the whole content view until initMainUI replaces it with activity_main.
        setContentView(splash)
        splashRef = splash
    }

    private fun enterApp() {
        // Both the splash timer and the recreation path call this; the flag keeps a second call
        // from building the UI twice.
        if (entered) return
        entered = true
        // The retry runs in its own coroutine, so the UI below is built without waiting for it.
        retryPendingProducts()

        // 渐隐过渡动画
        splashRef?.let { splash ->
            val fadeOut = AlphaAnimation(1f, 0f).apply {
                duration = 200
            }
            splash.startAnimation(fadeOut)
        }

        initMainUI()
        checkUpdate()
    }

    private fun initMainUI() {
        // Must come before every findViewById below, because those views exist only in this
        // layout.
        setContentView(R.layout.activity_main)
        requestNotificationPermission()
        val nav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        bottomNav = nav
        nav.menu.findItem(R.id.nav_home).title = I18n.t("tab_home")
        nav.menu.findItem(R.id.nav_chat).title = I18n.t("tab_chat")
        nav.menu.findItem(R.id.nav_my).title = I18n.t("tab_my")

        // FAB 发布功能
        findViewById<FloatingActionButton>(R.id.fab_publish).setOnClickListener {
            startActivity(Intent(this, PublishProductActivity::class.java))
        }

        // 根据语言设置 tab 字号
        nav.post {
            val scale = I18n.getTextScale()
            for (i in 0 until nav.childCount) {
                val child = nav.getChildAt(i)
                if (child is ViewGroup) {
                    for (j in 0 until child.childCount) {
                        val item = child.getChildAt(j)
                        if (item is TextView) {
                            item.textSize = 13f * scale
                        }
                    }
                }
            }
        }

        // Selected before the listener is set, so this does not replace the container's fragment.
        nav.selectedItemId = R.id.nav_home

        // replace returns true so the tapped item is shown as selected. An unknown id returns
        // false, which refuses the selection.
        nav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> replace(HomeFragment())
                R.id.nav_chat -> replace(MessageFragment())
                R.id.nav_my -> replace(MyFragment())
                else -> false
            }
        }

        // After recreation the restored fragment is kept; only an empty container gets a new
        // HomeFragment.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            replace(HomeFragment())
        }

        // 带 open_chat 参数时直接去消息页
        if (intent.getBooleanExtra("open_chat", false)) {
            // Unlike the earlier selection, this one happens after the listener is attached, so it
            // also goes through the listener.
            nav.selectedItemId = R.id.nav_chat
            replace(MessageFragment())
        }

        // Started last, once bottomNav is set, so badge updates have a view to draw on.
        startChatPolling()
    }

    override fun onResume() {
        super.onResume()
        // Before enterApp the main layout and bottomNav do not exist, so no refresh runs while the
        // splash is up.
        if (entered) {
            refreshChatBadge()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Starts the one-second countdown again from zero when returning to an activity that was
        // stopped during the splash.
        if (!entered) splashTimer?.start()
    }

    override fun onStop() {
        // Stops the splash countdown so the main UI is not built while the activity is not
        // visible.
        splashTimer?.cancel()
        super.onStop()
    }

    override fun onDestroy() {
        // Ends the 15-second polling loop together with the activity.
        chatPollJob?.cancel()
        super.onDestroy()
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The runtime request is needed only from API 33, and only when the permission is not
            // already granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1001
                )
            }
        }
    }

    /**
     * Cancelling first means repeated calls still leave a single loop. The loop polls at once,
     * then every 15 s until its job is cancelled.
     */
    private fun startChatPolling() {
        chatPollJob?.cancel()
        chatPollJob = lifecycleScope.launch {
            while (isActive) {
                refreshChatBadge()
                delay(15_000)
            }
        }
    }

    private fun refreshChatBadge() {
        // pollAndNotify runs on the IO dispatcher, and the count is handed back to the UI thread
        // because updateBadge works on views. Each call launches its own coroutine, so a call from
        // onResume can overlap the polling loop.
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val count = ChatNotifier.pollAndNotify(this@MainActivity)
            runOnUiThread {
                ChatNotifier.updateBadge(bottomNav, count)
            }
        }
    }

    /**
     * Builds a two-choice dialog entirely in code. Sizes are dp values multiplied by the screen
     * density; for example, 28 dp of padding is 84 px at density 3.
     */
    private fun showPublishChooser() {
        val dens = resources.displayMetrics.density
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this).create()

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((28f * dens).toInt(), (24f * dens).toInt(), (28f * dens).toInt(), (24f * dens).toInt())
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 20f * dens }
        }

        // 标题
        val title = TextView(this).apply {
            text = I18n.t("product_publish_title")
            textSize = 17f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#222222"))
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, (18 * dens).toInt())
        }
        root.addView(title)

        // 按钮行
        val btnRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        // Width 0 with weight 1 gives each choice an equal share of the row. A tap dismisses the
        // dialog before running the choice's action.
        fun makeChoice(label: String, bgColor: Int, onClick: () -> Unit): TextView {
            return TextView(this).apply {
                text = label
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, (64 * dens).toInt(), 1f).apply {
                    marginStart = (6f * dens).toInt()
                    marginEnd = (6f * dens).toInt()
                }
                background = GradientDrawable().apply { setColor(bgColor); cornerRadius = 14f * dens }
                setOnClickListener { dialog.dismiss(); onClick() }
            }
        }

        btnRow.addView(makeChoice(I18n.t("swap_sell"), 0xFFE53935.toInt()) {
            startActivity(Intent(this, PublishProductActivity::class.java))
        })
        btnRow.addView(makeChoice(I18n.t("swap_barter"), 0xFF1E88E5.toInt()) {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(I18n.t("swap_coming_soon"))
                .setPositiveButton(I18n.t("my_confirm"), null)
                .show()
        })

        root.addView(btnRow)
        dialog.setView(root)
        // A transparent window background lets only the rounded white GradientDrawable show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()
        // Applied after show so the window's size takes effect. The width is 86% of the screen,
        // for example 928 px on a 1080 px wide screen.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.86f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Always returns true so it can serve as the item-selected result. commit schedules the
     * transaction rather than running it at once.
     */
    private fun replace(f: Fragment): Boolean {
        supportFragmentManager.beginTransaction().replace(R.id.container, f).commit()
        return true
    }

    private fun checkUpdate() {
        // Runs on a plain thread because execute blocks. Any failure, including bad JSON, is
        // dropped with no message; a missing body ends the thread without a prompt.
        Thread {
            try {
                val client = OkHttpClient.Builder().build()
                val resp = client.newCall(Request.Builder().url(NetworkClient.url("pit_bazar/pitbazar-release.json")).build()).execute()
                val json = JSONObject(resp.body?.string() ?: return@Thread)
                // A missing field reads as 0.
                val remote = json.optInt("latestVersionCode", 0)
                // Read as a long so the comparison with the remote int covers version codes of any
                // size.
                val local = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
                // The prompt appears only when the remote code is greater than the installed one,
                // so an update that failed, was cancelled or was declined is offered again.
                if (remote > local) {
                    // The dialog has to be built on the UI thread, not on this network thread.
                    runOnUiThread {
                        androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle(I18n.t("update_title"))
                            .setMessage(I18n.t("update_msg") + " v$remote")
                            .setNegativeButton(I18n.t("update_later")) { _, _ -> }
                            .setPositiveButton(I18n.t("update_now")) { _, _ ->
                                Prefs.appVersion = remote
                                // Prefs.appVersion is set to the remote code before the download
                                // begins.
                                downloadAndInstall(NetworkClient.url("pit_bazar/pitbazar.apk"))
                            }.show()
                    }
                }
            } catch (_: Exception) { }
        }.start()
    }

    private fun downloadAndInstall(url: String) {
        val progressBar = android.widget.ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
        }
        val progressText = TextView(this).apply {
            text = I18n.t("download_progress") + " 0%"
            textSize = 14f
            gravity = Gravity.CENTER
            // Unlike the chooser dialog, this padding is in raw pixels, not scaled by density.
            setPadding(0, 16, 0, 0)
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 24)
            addView(progressText)
            addView(progressBar)
        }
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(I18n.t("download_title"))
            .setView(container)
            .setNegativeButton(I18n.t("download_cancel")) { d, _ -> d.dismiss() }
            .create()
        // Shown before the thread starts; the loop below uses isShowing as its cancel signal.
        dialog.show()

        Thread {
            try {
                val client = OkHttpClient.Builder().build()
                val resp = client.newCall(Request.Builder().url(url).build()).execute()
                val body = resp.body ?: return@Thread
                val totalBytes = body.contentLength()
                // Saved under one fixed name in the app's external downloads folder; any earlier
                // file at that path is deleted first.
                val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jalvetra_update.apk")
                if (file.exists()) file.delete()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buf = ByteArray(8192)
                        var bytesRead: Long = 0
                        var read: Int
                        while (input.read(buf).also { read = it } != -1) {
                            // Cancel closes the dialog, which ends the download.
                            if (!dialog.isShowing) return@Thread
                            output.write(buf, 0, read)
                            bytesRead += read
                            // If the length is unknown, contentLength is -1 and the bar stays at
                            // 0. Otherwise, for example, 3 MB read of 12 MB gives 25.
                            val pct = if (totalBytes > 0) (bytesRead * 100 / totalBytes).toInt() else 0
                            // Posts a UI update after each chunk of up to 8192 bytes.
                            runOnUiThread {
                                progressBar.progress = pct
                                progressText.text = I18n.t("download_progress") + " $pct%"
                            }
                        }
                    }
                }
                // The finished file must pass the signature check before installing. On a mismatch
                // it is deleted, and the thrown exception leads to the failure toast.
                if (!isSignedLikeThisApp(file)) {
                    file.delete()
                    throw SecurityException("安装包签名不匹配")
                }
                runOnUiThread {
                    // Checked again on the UI thread, because the user may cancel after the last
                    // chunk was written.
                    if (!dialog.isShowing) return@runOnUiThread
                    dialog.dismiss()
                    installApk(file)
                }
            } catch (e: Exception) {
                // Any exception, including the signature mismatch, closes the dialog and shows its
                // message.
                runOnUiThread {
                    dialog.dismiss()
                    Toast.makeText(this, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * From API 28 the archive's package name must match this app's. With several signers, every
     * one must be a certificate the installed app holds; with one signer, any entry in its
     * certificate history is enough. Before API 28, the installed and downloaded signature sets
     * must be equal. Missing archive info, signing info or signatures give false.
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val pm = packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
            if (archive.packageName != packageName) return false
            val signing = archive.signingInfo ?: return false
            return if (signing.hasMultipleSigners()) {
                val signers = signing.apkContentsSigners
                // isNotEmpty is required because all on an empty array returns true.
                signers.isNotEmpty() && signers.all {
                    pm.hasSigningCertificate(packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
                }
            } else {
                signing.signingCertificateHistory.any {
                    pm.hasSigningCertificate(packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
                }
            }
        }
        @Suppress("DEPRECATION")
        val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        @Suppress("DEPRECATION")
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        @Suppress("DEPRECATION")
        val downloaded = archive.signatures
        if (installed.isNullOrEmpty() || downloaded.isNullOrEmpty()) return false
        // Comparing sets ignores order and duplicate entries.
        return installed.map { it.toCharsString() }.toSet() == downloaded.map { it.toCharsString() }.toSet()
    }

    private fun installApk(file: File) {
        try {
            // The authority is the package name plus .fileprovider. Any exception from building
            // the URI or starting the installer becomes a toast.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK is set by assignment, then read permission is added, so the installer
                // can open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun syncMyPublishedProducts() {
        lifecycleScope.launch {
            try {
                // 如果本地已有本设备的商品，不重复拉取
                val localJson = Prefs.myPublishedProductsJson
                // Any stored value other than empty or the literal [] counts as already synced.
                // The server list is fetched only while the local list is empty.
                if (localJson != "[]" && localJson.isNotEmpty()) return@launch

                val deviceId = Prefs.deviceId
                val result = repository.getProducts()
                if (result.code == 0) {
                    // Null data is treated as an empty list. If nothing matches this device, Prefs
                    // is left unchanged.
                    val myProducts = (result.data ?: emptyList()).filter { it.device_id == deviceId }
                    if (myProducts.isNotEmpty()) {
                        val arr = org.json.JSONArray()
                        myProducts.forEach { p -> arr.put(p.toMyPublishedJson()) }
                        Prefs.myPublishedProductsJson = arr.toString()
                    }
                }
            } catch (_: Exception) {}
        }
    }

    private fun retryPendingProducts() {
        lifecycleScope.launch {
            try {
                // Each stored entry is sent again with the current userId and deviceId, not values
                // saved with the entry.
                val json = org.json.JSONArray(Prefs.pendingProductsJson)
                if (json.length() == 0) return@launch

                val successIds = mutableListOf<Long>()
                for (i in 0 until json.length()) {
                    val obj = json.getJSONObject(i)
                    val req = PublishProductRequest(
                        publisher_id = Prefs.userId,
                        device_id = Prefs.deviceId, title = obj.optString("title"),
                        description = obj.optString("description"),
                        price = obj.optString("price"), city = obj.optString("city"),
                        contact_name = obj.optString("contactName"),
                        phone = obj.optString("phone"),
                        images = obj.optString("images"),
                        category = obj.optString("category")
                    )
                    // Requests go one at a time in list order. An exception from any one ends the
                    // loop in the catch, and then nothing is removed.
                    val result = repository.publishProduct(req)
                    // Entries are matched back by their id field; optLong gives 0 when id is
                    // missing.
                    if (result.code == 0) successIds.add(obj.optLong("id"))
                }

                // Remove successfully published products from pending list
                if (successIds.isNotEmpty()) {
                    val remaining = org.json.JSONArray()
                    for (i in 0 until json.length()) {
                        val obj = json.getJSONObject(i)
                        if (obj.optLong("id") !in successIds) {
                            remaining.put(obj)
                        }
                    }
                    // Written only when something succeeded; otherwise the stored list is left as
                    // it was.
                    Prefs.pendingProductsJson = remaining.toString()
                }
            } catch (_: Exception) {}
        }
    }
}
