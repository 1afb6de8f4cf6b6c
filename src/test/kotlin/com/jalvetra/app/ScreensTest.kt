/*
 * Builds each secondary activity straight from an intent with Robolectric and drives its form,
 * checking the toast on bad input and what the server and Prefs hold after good input. set fills
 * EditTexts by id, positive presses an AlertDialog's OK button, and views walks a view tree to
 * find controls that are not reached by id. Several tests stop the server partway through to check
 * the message shown with no connection. The last two write release files into updateDir before
 * launching MainActivity, to test the update prompt.
 */
package com.jalvetra.app

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishWorkerRequest
import com.jalvetra.app.data.api.SwapPublishRequest
import com.jalvetra.app.ui.detail.CardDetailActivity
import com.jalvetra.app.ui.login.LoginActivity
import com.jalvetra.app.ui.myinfo.MyInfoActivity
import com.jalvetra.app.ui.publish.SwapPublishActivity
import com.jalvetra.app.ui.release.ReleaseActivity
import com.jalvetra.app.ui.signup.SignupActivity
import com.jalvetra.app.ui.swap.SwapDetailActivity
import com.jalvetra.app.util.I18n
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The screens that the host starts with an intent, and the update check at the start. */
@RunWith(AppTestRunner::class)
class ScreensTest : AppTest() {
    /**
     * A getter, so every use builds a new AppRepository.
     */
    private val repo get() = AppRepository()

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun positive() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advance(0)
    }

    /**
     * Each pair is an EditText id and the text to put into it.
     */
    private fun set(activity: android.app.Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }

    @Test
    fun loginWithAKnownPhoneRegistersAnUnknownOneAndRefusesABadNumber() {
        runBlocking { repo.register("13800000002", "secret", "Known") }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        set(login, R.id.login_phone to "12345", R.id.login_password to "x")
        login.findViewById<View>(R.id.login_btn).performClick()
        assertEquals(I18n.t("login_phone_invalid"), lastToast())

        set(login, R.id.login_phone to "13800000002", R.id.login_password to "secret")
        login.findViewById<View>(R.id.login_btn).performClick()
        waitFor("logged in") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals("13800000002", Prefs.userPhone)
        assertTrue(Prefs.isLoginDone && Prefs.userId > 0)

        // The login flag is cleared so that a new login screen stays open.
        Prefs.isLoginDone = false
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        set(second, R.id.login_phone to "13900000003", R.id.login_password to "new")
        second.findViewById<View>(R.id.login_btn).performClick()
        waitFor("registered") { second.isFinishing }
        assertEquals("13900000003", Prefs.userPhone)
        assertEquals(2, runBlocking { repo.getUsers() }.data!!.size)

        // The flag was set by the second login, so a new LoginActivity finishes at once and goes
        // on to MainActivity.
        val third = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue("already logged in", third.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(third).nextStartedActivity.component?.className)
    }

    @Test
    fun signupReplacesThisPhonesWorkerCardEvenThoughTheScreenClosesAtOnce() {
        // A worker with the same phone is already on the server; signing up is expected to replace
        // it rather than add a second one.
        runBlocking { repo.publishWorker(PublishWorkerRequest(name = "Old", age = "40", gender = "", phone = "13700000000", city = "伊宁市", skill = "电工", intro = "")) }
        val c = Robolectric.buildActivity(SignupActivity::class.java).setup()
        val signup = c.get()
        set(signup, R.id.signup_name to "Wang", R.id.signup_age to "31", R.id.signup_city to I18n.getDisplayCity("喀什市"),
            R.id.signup_phone to "13700000000")
        // Skill is the only field left empty, so the toast names the skill field.
        signup.findViewById<View>(R.id.signup_btn).performClick()
        assertEquals(I18n.t("please_fill") + I18n.t("field_skill"), lastToast())

        signup.findViewById<View>(R.id.signup_skill).performClick()
        (latestDialog() as AlertDialog).listView.let { it.performItemClick(null, 1, 1) }
        // Item 1 is chosen and OK pressed, which writes that job type into the skill field.
        positive()
        assertEquals(JobTypes.jobTypeOptions[1], signup.findViewById<EditText>(R.id.signup_skill).text.toString())
        // A second pick, item 2, is cancelled, so the field keeps item 1.
        signup.findViewById<View>(R.id.signup_skill).performClick()
        (latestDialog() as AlertDialog).listView.let { it.performItemClick(null, 2, 2) }
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        signup.findViewById<View>(R.id.signup_btn).performClick()
        assertTrue(signup.isFinishing)
        // The activity is destroyed right after it finishes, and the replacement still reaches the
        // server.
        c.pause().stop().destroy()
        waitFor("worker replaced") { server.workers().map { it["name"] } == listOf("Wang") }
        assertEquals(JobTypes.jobTypeOptions[1], server.workers().single()["skill"])
        assertEquals("喀什市", server.workers().single()["city"])

        // With no server, the screen still closes and the sync failure is shown as a toast with
        // the literal text.
        server.stop()
        val offline = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        offline.findViewById<View>(R.id.signup_btn).performClick()
        assertTrue(offline.isFinishing)
        waitFor("failure told") { lastToast() == "同步失败" }

        // After two submissions, a third is refused with a message containing "2", and the screen
        // stays open.
        val again = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        again.findViewById<View>(R.id.signup_btn).performClick()
        assertTrue("daily limit", lastToast()!!.contains("2"))
        assertFalse(again.isFinishing)
    }

    @Test
    fun releasePostsAJobRefusesAMissingFieldAndSharesTheDailyLimit() {
        val release = Robolectric.buildActivity(ReleaseActivity::class.java).setup().get()
        set(release, R.id.release_job_type to "司机", R.id.release_city to I18n.getDisplayCity("伊宁市"),
            R.id.release_contact to "Ma", R.id.release_phone to "13600000001")
        // Salary is the one field left empty.
        release.findViewById<View>(R.id.release_btn).performClick()
        assertEquals(I18n.t("please_fill") + I18n.t("field_salary"), lastToast())

        set(release, R.id.release_salary to "200")
        release.findViewById<View>(R.id.release_btn).performClick()
        waitFor("job posted") { release.isFinishing }
        val job = server.jobs().single()
        assertEquals("司机", job["job_type"])
        // The work date sent is month 1, day 1, joined with the current language's month and day
        // units.
        assertEquals("1${I18n.t("release_month")}1${I18n.t("release_day")}", job["work_date"])
        assertEquals(1, JSONArray(Prefs.myPublishedJobsJson).length())

        // Six product increments added to the one job reach the shared daily limit. The next
        // release is refused, and the server still has one job.
        repeat(6) { Prefs.incrementProductCount() }
        val limited = Robolectric.buildActivity(ReleaseActivity::class.java).setup().get()
        set(limited, R.id.release_job_type to "司机", R.id.release_salary to "1", R.id.release_city to "伊宁市",
            R.id.release_contact to "Ma", R.id.release_phone to "1")
        limited.findViewById<View>(R.id.release_btn).performClick()
        assertEquals(I18n.t("job_limit_reached"), lastToast())
        assertEquals(1, server.jobs().size)
    }

    @Test
    fun myInfoShowsTheProfileAndItsEditSyncsAfterTheScreenIsRebuilt() {
        // Five fields in myWorkInfoJson give five rows, each a label, a full-width colon and the
        // value.
        Prefs.myWorkInfoJson = """{"name":"Li","age":"30","city":"伊宁市","phone":"13600000000","skill":"司机"}"""
        val c = Robolectric.buildActivity(MyInfoActivity::class.java).setup()
        val rows = c.get().findViewById<LinearLayout>(R.id.myinfo_signup_layout)
        assertEquals(5, rows.childCount)
        assertEquals("${I18n.t("signup_name")}：Li", (rows.getChildAt(0) as TextView).text.toString())

        c.get().findViewById<View>(R.id.myinfo_save).performClick()
        // The first EditText in the edit dialog holds the name.
        views(latestDialog()!!.window!!.decorView).filterIsInstance<EditText>().first().setText("Li Wei")
        positive()
        waitFor("synced") { server.workers().map { it["name"] } == listOf("Li Wei") }
        assertTrue(Prefs.myWorkInfoJson.contains("Li Wei"))

        // With the status count raised once more after the save, a rebuilt screen refuses the next
        // save.
        Prefs.incrementStatusCount()
        val rebuilt = Robolectric.buildActivity(MyInfoActivity::class.java).setup().get()
        rebuilt.findViewById<View>(R.id.myinfo_save).performClick()
        assertEquals(I18n.t("status_limit_reached"), lastToast())
    }

    @Test
    fun cardDetailShowsTheWorkerKeepsTheStarAndDialsThePhone() {
        val worker = WorkerCard(userId = "w1", name = "Zhang", age = "28", city = "伊宁市", phone = "13500000000", skill = "司机", intro = "on time")
        val card = Robolectric.buildActivity(CardDetailActivity::class.java,
            Intent(app, CardDetailActivity::class.java).putExtra("worker", worker)).setup().get()
        val rows = card.findViewById<LinearLayout>(R.id.detail_content_layout)
        assertEquals("姓名：Zhang", (rows.getChildAt(0) as TextView).text.toString())
        // Rows follow the worker's fields in order, and row 5 is the intro.
        assertEquals("简介：on time", (rows.getChildAt(5) as TextView).text.toString())

        card.findViewById<View>(R.id.detail_fav_btn).performClick()
        // Favourite workers are stored as a JSON array of user ids.
        assertEquals("[\"w1\"]", Prefs.favoriteWorkersJson)
        assertEquals("★ ${I18n.t("favorite_empty")}", text(card, R.id.detail_fav_btn))

        // Row 3 holds the phone. Tapping it asks for confirmation, then starts ACTION_DIAL with a
        // tel: URI.
        rows.getChildAt(3).performClick()
        positive()
        val dial = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13500000000", dial.data.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures for real, so a broken one gives no bitmap
    fun swapPublishUploadsTheImageAndRefusesMissingFields() {
        Prefs.deviceId = "dev-A"
        val p = Robolectric.buildActivity(SwapPublishActivity::class.java).setup().get()
        val publish = p.findViewById<View>(R.id.toolbar_publish_btn)
        // Title, phone and city are the fields checked here. Each case blanks one of them, and the
        // toast names the one that is missing.
        for ((values, message) in listOf(
            listOf("", "13500000000", "伊宁市") to I18n.t("swap_title"),
            listOf("Radio", "", "伊宁市") to I18n.t("field_phone"),
            listOf("Radio", "13500000000", "") to I18n.t("field_city"),
        )) {
            set(p, R.id.et_title to values[0], R.id.et_phone to values[1], R.id.actv_city to values[2])
            publish.performClick()
            assertEquals(I18n.t("please_fill") + message, lastToast())
        }

        // A picture that can't be read: nothing is published and the user is told.
        val images = p.findViewById<RecyclerView>(R.id.rv_images)
        holder(images, 0).itemView.findViewById<ImageView>(R.id.iv_image).performClick()
        // Plain text saved under a .jpg name cannot be decoded, so the publish fails and nothing
        // reaches the server.
        pickImages(p, Uri.fromFile(File(app.cacheDir, "broken.jpg").apply { writeText("not a picture") }))
        set(p, R.id.et_title to "Radio", R.id.et_want to "Books", R.id.et_phone to "13500000000", R.id.actv_city to I18n.getDisplayCity("伊宁市"))
        publish.performClick()
        waitFor("refused") { lastToast() == "发布失败" }
        assertTrue(server.swaps().isEmpty())

        // The broken image is removed before ten new ones are picked.
        holder(images, 0).itemView.findViewById<ImageView>(R.id.iv_remove).performClick()
        holder(images, 0).itemView.findViewById<ImageView>(R.id.iv_image).performClick()
        // Ten are picked and nine are uploaded, the same cap the product edit screen keeps.
        pickImages(p, *Array(10) { imageUri("radio$it") })
        publish.performClick()
        waitFor("swap published") { p.isFinishing }
        val swap = server.swaps().single()
        assertEquals(9, JSONArray(swap["images"] as String).length())
        // device_id is taken from Prefs.deviceId, which was set at the start of the test.
        assertEquals("dev-A", swap["device_id"])
        assertEquals("Books", swap["want_item"])
        assertTrue(JSONArray(swap["images"] as String).getString(0).startsWith(server.baseUrl + "files/"))
    }

    @Test
    fun swapDetailShowsCommentsPostsTextAndImagesAndAsksForAnExchange() {
        // One swap from another device, with one comment, so the comment list starts at one item.
        val swap = runBlocking { repo.publishSwap(SwapPublishRequest("dev-B", "Radio", "Books", "伊宁市", "13500000000")) }.data!!
        runBlocking { repo.postSwapComment(swap.id, "dev-C", "Does it work?") }
        Prefs.deviceId = "dev-A"
        val detail = Robolectric.buildActivity(SwapDetailActivity::class.java, Intent(app, SwapDetailActivity::class.java)
            .putExtra("id", swap.id).putExtra("title", "Radio").putExtra("want_item", "Books").putExtra("city", "伊宁市")
            .putExtra("phone", "13500000000").putExtra("images", "[]").putExtra("device_id", "dev-B")).setup().get()
        // The title has no id, so the content's view tree is searched for it; its only
        // RecyclerView is the comment list.
        assertTrue(views(detail.findViewById(R.id.content_container)).any { it is TextView && it.text == "Radio" })
        val list = views(detail.findViewById(R.id.content_container)).filterIsInstance<RecyclerView>().single()
        waitFor("comments") { list.adapter!!.itemCount == 1 }

        detail.findViewById<EditText>(R.id.comment_input).setText("Yes")
        detail.findViewById<View>(R.id.btn_send).performClick()
        waitFor("text comment") { list.adapter!!.itemCount == 2 }

        detail.findViewById<View>(R.id.btn_image).performClick()
        // The image comment becomes the third row, and its only Button records an exchange request
        // for the swap owner's device.
        pickImages(detail, imageUri("offer"))
        waitFor("image comment") { list.adapter!!.itemCount == 3 }
        val imageRow = holder(list, 2).itemView
        val exchange = views(imageRow).filterIsInstance<Button>().single()
        exchange.performClick()
        waitFor("exchange kept") { runBlocking { repo.getSwapExchanges("dev-B") }.data?.size == 1 }
        val kept = runBlocking { repo.getSwapExchanges("dev-B") }.data!!.single()
        // The request is kept under the owner's device, marked as coming from this device, for
        // this swap.
        assertEquals("dev-A", kept.from_device)
        assertEquals(swap.id, kept.swap_id)
    }

    private fun release(versionCode: Int) {
        // The release JSON carries only the version code that is passed in.
        File(updateDir, "pitbazar-release.json").writeText("""{"latestVersionCode":$versionCode}""")
        // A 64 KiB file of arbitrary bytes stands in as the APK, which cannot carry the app's
        // signature.
        File(updateDir, "pitbazar.apk").writeBytes(ByteArray(64 * 1024) { it.toByte() })
    }

    /**
     * Returns the newest dialog only if it is showing and contains the update title text;
     * otherwise null.
     */
    private fun updatePrompt() = latestDialog()?.takeIf { d ->
        d.isShowing && views(d.window!!.decorView).any { it is TextView && it.text == I18n.t("update_title") }
    }

    @Test
    fun aNewerReleaseIsOfferedAndAnApkNotSignedLikeTheAppIsRefused() {
        // Version 99 is above the stored version, so the prompt is offered. Accepting it stores
        // 99, then the download is refused and no APK is left in the downloads directory.
        release(99)
        val main = launchMain().get()
        waitFor("update prompt") { updatePrompt() != null }
        positive()
        assertEquals(99, Prefs.appVersion)
        waitFor("refused") { lastToast()?.startsWith("下载失败") == true }
        assertFalse(File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jalvetra_update.apk").exists())
    }

    @Test
    fun aReleaseAtTheStoredVersionIsNotOffered() {
        // A release at the stored version: after 1.5 s of advancing, no prompt is showing.
        release(Prefs.appVersion)
        launchMain()
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) { advance(0); Thread.sleep(50) }
        assertNull(updatePrompt())
    }
}
