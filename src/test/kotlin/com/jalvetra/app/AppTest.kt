package com.jalvetra.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.Prefs
import java.io.File
import java.net.ServerSocket
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub

/**
 * Base of the tests: each test gets a fresh backend stand-in on this JVM's loopback port, which
 * the app reaches through NetworkClient's "jalvetra.server" setting, and fresh Prefs.
 */
abstract class AppTest {
    lateinit var server: BackendStub
    val updateDir: File = createTempDirForUpdates()
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server = BackendStub(updateDir).start(PORT)
        // Robolectric gives every test a new Application, but Prefs keeps the first one's file.
        Prefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(Prefs, null)
        Prefs.init(app)
        Prefs.lang = "zh"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Another phone: its own Prefs, as a fresh install on that device would have. */
    fun switchDevice(id: String) {
        app.getSharedPreferences("jalvetra_prefs", 0).edit().clear().commit()
        Prefs.lang = "zh"
        Prefs.deviceId = id
    }

    /** Runs the main looper, with other threads' work in between, until check holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets the main looper's clock run on, e.g. past the splash. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val i = intent ?: Intent(app, cls)
        return Robolectric.buildActivity(cls, i).setup()
    }

    /** Starts the app as the launcher does and waits until the main screen is up. */
    fun launchMain(intent: Intent? = null): ActivityController<MainActivity> {
        val c = launch(MainActivity::class.java, intent)
        advance(1100)
        waitFor("main screen") { c.get().findViewById<View>(R.id.bottom_nav) != null }
        return c
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun latestDialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** The row at position, created and bound by the list's own adapter. */
    fun holder(rv: RecyclerView, position: Int): RecyclerView.ViewHolder {
        @Suppress("UNCHECKED_CAST")
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(rv, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }
    }

    /** The text of one view in every row of the list. */
    fun rows(rv: RecyclerView, textId: Int): List<String> =
        (0 until (rv.adapter?.itemCount ?: 0)).map { holder(rv, it).itemView.findViewById<TextView>(textId).text.toString() }

    /** A small picture file that a picker could hand back. */
    fun imageUri(name: String, color: Int = Color.RED): Uri {
        val f = File(app.cacheDir, "$name.png")
        val bmp = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Answers the activity's pending content picker with the given files. */
    fun pickImages(activity: Activity, vararg uris: Uri) {
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult
        val data = Intent()
        if (uris.size == 1) data.data = uris[0]
        else data.clipData = android.content.ClipData.newRawUri("", uris[0]).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    companion object {
        val PORT: Int get() = System.getProperty("jalvetra.server").substringAfterLast(':').trimEnd('/').toInt()

        private fun createTempDirForUpdates() = kotlin.io.path.createTempDirectory("update").toFile()
    }
}

/**
 * Picks this JVM's free loopback port for the stand-in before Robolectric creates the first
 * Application, whose start already builds the app's network client.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            if (System.getProperty("jalvetra.server") == null) {
                val port = ServerSocket(0).use { it.localPort }
                System.setProperty("jalvetra.server", "http://127.0.0.1:$port/")
            }
        }
    }
}
