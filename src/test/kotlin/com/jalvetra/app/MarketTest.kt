/*
 * Drives the marketplace screens end to end against the `server` object inherited from AppTest.
 * Each test seeds products through AppRepository and launches MainActivity. It then reads back the
 * home RecyclerView and the detail and publish activities through their view ids. Detail and
 * publish screens are built with Robolectric from the intent the previous screen started, so the
 * click that starts them must come before nextStartedActivity is read. Server state is read
 * directly with server.products() and local state through Prefs, so a test can check both what is
 * shown and what was stored. Some tests stop the server, or replace it with a new one on PORT, to
 * cover what happens with no connection.
 */
package com.jalvetra.app

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.CommentRequest
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.data.api.RegisterRequest
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.publish.PublishProductActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start's network work, home, the product detail and publishing, through the stand-in. */
@RunWith(AppTestRunner::class)
class MarketTest : AppTest() {
    /**
     * A getter, not a stored value, so every use builds a new AppRepository and no repository is
     * held across a test.
     */
    private val repo get() = AppRepository()

    /**
     * Publishes a product straight through the repository, without the UI, and returns the id the
     * server gave it. Arguments follow PublishProductRequest's order: id 0, device, title, a
     * description made from the title, price "12", city, contact "Ann", phone, images JSON and
     * category. The `!!` on data throws if the call failed. The 5 ms sleep keeps products seeded
     * one after another from being created in the same millisecond; the newest-first check later
     * expects exactly the reverse of seeding order.
     */
    private fun seed(title: String, device: String, city: String = "伊宁市", category: String = "家用电器",
                     images: String = "[]"): Long = runBlocking {
        repo.publishProduct(PublishProductRequest(0, device, title, "about $title", "12", city, "Ann", "13800000000", images, category))
    }.data!!.id.also { Thread.sleep(5) }

    /**
     * The cast throws if the container holds any other fragment, so callers must be on the home
     * tab.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment

    /**
     * rows is given the home RecyclerView and the title view id; the tests compare its result as
     * an ordered list, so the order matches what the adapter shows.
     */
    private fun homeTitles(main: MainActivity): List<String> =
        rows(home(main).requireView().findViewById(R.id.recycler), R.id.item_product_title)

    @Test
    fun startReportsTheVisitTakesMyProductsAndTheGlobalStats() {
        // Only products whose device matches Prefs.deviceId should reach myPublishedProductsJson,
        // so one product is seeded for this device and one for another.
        Prefs.deviceId = "dev-A"
        seed("Mine", "dev-A")
        seed("Theirs", "dev-B")
        // One registered user and two published products: the global counts checked below are
        // expected to be exactly 1 and 2.
        runBlocking { repo.register("13800000001", "pw", "u1") }

        launchMain()
        // A single launch of MainActivity is expected to report exactly one visit to the server.
        waitFor("visit") { server.visitCount() == 1 }
        waitFor("my products") { Prefs.myPublishedProductsJson.contains("Mine") }
        assertFalse(Prefs.myPublishedProductsJson.contains("Theirs"))

        // Running the application's onCreate a second time, after the user and products exist, is
        // the step this test expects to fill the global counts in Prefs.
        app.onCreate()
        waitFor("global stats") { Prefs.globalRegisteredCount == 1 && Prefs.globalPublishedCount == 2 }
    }

    @Test
    fun homeListsSortsAndNarrowsTheServersProducts() {
        // Two of the three products share a city and two share a category, and only Blue phone
        // gets a like, so each sort and filter below leaves a different subset.
        seed("Red kettle", "dev-B", "伊宁市", "家用电器")
        val blue = seed("Blue phone", "dev-B", "乌鲁木齐市", "手机/数码")
        seed("Green phone", "dev-B", "伊宁市", "手机/数码")
        // The like makes Blue phone the most active product, which sort position 1 is expected to
        // put first.
        runBlocking { repo.likeProduct(blue) }

        val main = launchMain().get()
        waitFor("products") { homeTitles(main).size == 3 }
        // The same fragment with a new view, as after a detach and attach.
        main.supportFragmentManager.beginTransaction().detach(home(main)).commitNow()
        main.supportFragmentManager.beginTransaction().attach(home(main)).commitNow()
        waitFor("products in the new view") { homeTitles(main).size == 3 }
        // The view is fetched only after the reattach; widgets from the old view would no longer
        // be the ones on screen.
        val view = home(main).requireView()

        // Sort position 2 is newest first, which gives exactly the reverse of the seeding order:
        // Green, Blue, Red.
        view.findViewById<Spinner>(R.id.sort_spinner).setSelection(2)
        waitFor("newest first") { homeTitles(main) == listOf("Green phone", "Blue phone", "Red kettle") }
        view.findViewById<Spinner>(R.id.sort_spinner).setSelection(1)
        waitFor("most active first") { homeTitles(main).first() == "Blue phone" }

        // Tapping the city text opens a list dialog; item 1 is the city named in the trailing
        // comment, which two of the products share.
        view.findViewById<TextView>(R.id.city_text).performClick()
        (latestDialog() as androidx.appcompat.app.AlertDialog).listView.let { it.performItemClick(it, 1, 1) } // 伊宁市
        // Compared as a set, because only membership, not order, is being tested after the city
        // filter.
        waitFor("city") { homeTitles(main).toSet() == setOf("Red kettle", "Green phone") }

        // The category tabs are TextViews with no ids, so the one showing the display name of the
        // phones' category is found by its text.
        val tabs = view.findViewById<LinearLayout>(R.id.category_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }
            .first { it.text == I18n.getDisplayCategory("手机/数码") }.performClick()
        // City and category filters stack, leaving only the phone in the chosen city. There is no
        // wait here, so the filter has to apply during the click itself.
        assertEquals(listOf("Green phone"), homeTitles(main))

        // Tab 0 has to drop the category filter, since the kettle is outside the phone category;
        // the search text then narrows the list to the kettle, again with no wait.
        tabs.getChildAt(0).performClick()
        view.findViewById<EditText>(R.id.search_input).setText("kettle")
        assertEquals(listOf("Red kettle"), homeTitles(main))
    }

    @Test
    fun pullToRefreshReloadsAndTheCacheShowsWhenTheServerIsDown() {
        seed("First", "dev-B")
        val main = launchMain().get()
        waitFor("first") { homeTitles(main) == listOf("First") }

        // Seeded after the first list is shown, so it can appear only if the refresh asks the
        // server again.
        seed("Second", "dev-B")
        val refresh = home(main).requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading that field
        // by reflection lets the test call onRefresh directly instead of simulating a swipe
        // gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("reloaded") { homeTitles(main) == listOf("First", "Second") }

        // With the server stopped, a new MainActivity can only show these two titles from data
        // kept locally by the earlier loads.
        server.stop()
        val offline = launchMain().get()
        waitFor("cached list") { homeTitles(offline) == listOf("First", "Second") }
    }

    @Test
    fun productDetailFromHomeLikesCommentsAndKeepsTheStar() {
        Prefs.deviceId = "dev-A"
        // The single image URL points at a file on the server; the detail screen is expected to
        // add exactly one child to images_container for it.
        val id = seed("Lamp", "dev-B", images = """["${server.baseUrl}files/none.jpg"]""")
        // A comment from a third device exists before the detail opens, so the comment list starts
        // with one item.
        runBlocking { repo.postComment(CommentRequest(id, "dev-C", "Still there?", "Carl")) }
        val main = launchMain().get()
        // The profile name set here is the name the new comment is expected to carry ("Alice" in
        // the names assertion below).
        Prefs.userProfileJson = """{"name":"Alice","image":""}"""
        waitFor("lamp") { homeTitles(main) == listOf("Lamp") }

        val rv = home(main).requireView().findViewById<RecyclerView>(R.id.recycler)
        // Tapping the first row starts ProductDetailActivity; the test then builds that activity
        // from the intent the shadow recorded.
        holder(rv, 0).itemView.performClick()
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Lamp", text(detail, R.id.detail_title))
        // The seeded price "12" is shown with the ¥ prefix.
        assertEquals("¥12", text(detail, R.id.detail_price))
        assertTrue(text(detail, R.id.detail_city).endsWith(I18n.getDisplayCity("伊宁市")))
        assertTrue(text(detail, R.id.detail_contact).endsWith("Ann"))
        assertEquals(1, detail.findViewById<LinearLayout>(R.id.images_container).childCount)

        val comments = detail.findViewById<RecyclerView>(R.id.comments_recycler)
        waitFor("comments") { comments.adapter!!.itemCount == 1 }
        // With an empty input, sending is refused with the please-fill toast naming the
        // description field, and the list stays at one item.
        detail.findViewById<MaterialButton>(R.id.btn_send_comment).performClick()
        assertEquals(I18n.t("please_fill") + I18n.t("field_description"), lastToast())
        detail.findViewById<EditText>(R.id.comment_input).setText("Is it new?")
        detail.findViewById<MaterialButton>(R.id.btn_send_comment).performClick()
        waitFor("comment posted") { comments.adapter!!.itemCount == 2 }
        // Comments stay in posting order: the seeded comment first, then the one just sent under
        // the profile name.
        assertEquals(listOf("Carl", "Alice"), rows(comments, R.id.comment_name))
        assertEquals("2", text(detail, R.id.detail_comment_count))

        // One tap on the heart raises like_count on the server to 1, marks the product as a
        // favourite in Prefs and turns the star on; the second tap below undoes all three.
        detail.findViewById<ImageView>(R.id.detail_like_icon).performClick()
        waitFor("liked") { server.products().first()["like_count"] == 1 && Prefs.isFavorite(id) }
        assertEquals("1", text(detail, R.id.detail_like_count))
        val star = detail.findViewById<ImageView>(R.id.btn_fav)
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.drawable).createdFromResId)
        detail.findViewById<ImageView>(R.id.detail_like_icon).performClick()
        waitFor("unliked") { server.products().first()["like_count"] == 0 && !Prefs.isFavorite(id) }
        assertEquals("0", text(detail, R.id.detail_like_count))
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.drawable).createdFromResId)

        // Starring changes only the local favourite. The heart stays empty, and like_count on the
        // server is still 0 until the heart is tapped.
        star.performClick()
        assertTrue(Prefs.isFavorite(id))
        // Starred but not liked: the heart is empty, and a tap likes it.
        holder(rv, 0).itemView.performClick()
        // A second detail screen opened from the same row, so the heart is drawn from fresh state
        // rather than from the first screen.
        val starred = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val heart = starred.findViewById<ImageView>(R.id.detail_like_icon)
        assertEquals(R.drawable.ic_heart_outline, shadowOf(heart.drawable).createdFromResId)
        heart.performClick()
        waitFor("liked again") { server.products().first()["like_count"] == 1 }
        assertEquals(R.drawable.ic_heart_filled, shadowOf(heart.drawable).createdFromResId)
    }

    /**
     * The floating button starts PublishProductActivity; the activity returned is built from that
     * intent and already set up.
     */
    private fun openPublish(main: MainActivity): PublishProductActivity {
        main.findViewById<android.view.View>(R.id.fab_publish).performClick()
        return Robolectric.buildActivity(PublishProductActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * City and category are typed as display text; the publish tests check that the server
     * receives the value that was passed to getDisplayCity or getDisplayCategory.
     */
    private fun fill(p: PublishProductActivity, title: String, price: String, city: String, category: String) {
        p.findViewById<EditText>(R.id.et_title).setText(title)
        p.findViewById<EditText>(R.id.et_price).setText(price)
        p.findViewById<EditText>(R.id.actv_city).setText(city)
        p.findViewById<EditText>(R.id.actv_category).setText(category)
    }

    @Test
    fun publishUploadsTwoImagesAndTheProductShowsOnHome() {
        Prefs.deviceId = "dev-A"
        val c = launchMain()
        val main = c.get()
        val p = openPublish(main)
        // The first slot in the image list is the add button; tapping it opens the picker that
        // pickImages then answers.
        holder(p.findViewById(R.id.rv_images), 0).itemView.findViewById<ImageView>(R.id.iv_image).performClick()
        pickImages(p, imageUri("one"), imageUri("two", android.graphics.Color.BLUE))
        // Two picked images plus the add slot make three items.
        assertEquals(3, p.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)

        fill(p, "Bike", "300", I18n.getDisplayCity("喀什市"), I18n.getDisplayCategory("车辆交通"))
        // Two clicks in a row. server.products().single() below throws unless exactly one product
        // was posted.
        p.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        p.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        waitFor("dialog") { latestDialog()?.isShowing == true }
        // For 500 ms of wall time, advance(0) is called with 50 ms sleeps between calls, giving
        // the uploads and the post time to finish before the server is read.
        val end = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < end) { advance(0); Thread.sleep(50) }
        val posted = server.products().single()
        assertEquals("车辆交通", posted["category"])
        assertEquals("喀什市", posted["city"])
        // The server keeps images as a JSON array string of URLs under its own files/ path.
        val images = JSONArray(posted["images"] as String)
        assertEquals(2, images.length())
        assertTrue(images.getString(0).startsWith(server.baseUrl + "files/"))

        // Pausing and resuming MainActivity is what brings the new product onto the home list.
        c.pause().resume()
        waitFor("on home") { homeTitles(main) == listOf("Bike") }
    }

    @Test
    fun publishRefusesMissingFields() {
        // Built on its own, without MainActivity, because only the form checks are tested here.
        val p = Robolectric.buildActivity(PublishProductActivity::class.java).setup().get()
        val button = p.findViewById<TextView>(R.id.toolbar_publish_btn)
        val city = I18n.getDisplayCity("喀什市")
        val category = I18n.getDisplayCategory("车辆交通")
        // Each case blanks one field and expects the toast to name it. The same activity is
        // reused, so every fill overwrites all four fields, and the fields are checked in the
        // order title, price, city, category.
        for ((values, field) in listOf(
            listOf("", "1", city, category) to "field_title",
            listOf("Bike", "", city, category) to "field_price",
            listOf("Bike", "1", "", category) to "field_city",
            listOf("Bike", "1", city, "") to "field_category",
        )) {
            fill(p, values[0], values[1], values[2], values[3])
            button.performClick()
            assertEquals(I18n.t("please_fill") + I18n.t(field), lastToast())
        }
        // No case got past the checks to the server.
        assertTrue(server.products().isEmpty())
    }

    @Test
    fun aProductPublishedOfflineGoesOutAtTheNextStart() {
        Prefs.deviceId = "dev-A"
        // The server is down before the screen opens, so neither the upload nor the post can
        // succeed.
        server.stop()
        val p = Robolectric.buildActivity(PublishProductActivity::class.java).setup().get()
        fill(p, "Desk", "80", I18n.getDisplayCity("喀什市"), I18n.getDisplayCategory("家居日用"))
        // Its image can't be uploaded: nothing is kept and the user is told.
        val images = p.findViewById<RecyclerView>(R.id.rv_images)
        holder(images, 0).itemView.findViewById<ImageView>(R.id.iv_image).performClick()
        pickImages(p, imageUri("desk"))
        p.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        // An image that cannot be uploaded stops the whole publish: the toast shows the literal
        // failure text and nothing is queued.
        waitFor("upload failed") { lastToast() == "发布失败" }
        assertEquals(0, JSONArray(Prefs.pendingProductsJson).length())
        // With the image removed, the same publish is stored in pendingProductsJson instead of
        // failing.
        holder(images, 0).itemView.findViewById<ImageView>(R.id.iv_remove).performClick()
        p.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        waitFor("pending") { JSONArray(Prefs.pendingProductsJson).length() == 1 }

        // A new server on the same PORT. The next MainActivity start is expected to send the
        // queued product and empty the queue.
        server = stubs.BackendStub(updateDir).start(PORT)
        launchMain()
        waitFor("republished") { server.products().isNotEmpty() && JSONArray(Prefs.pendingProductsJson).length() == 0 }
        // The queued product carries the stored category value, not the display text that was
        // typed.
        assertEquals("家居日用", server.products().single()["category"])
    }
}
