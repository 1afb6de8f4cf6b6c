/*
 * Covers the profile tab of MainActivity and the screens it opens, checking both the views and
 * what Prefs and the server hold afterwards. myTab switches the bottom navigation and waits for
 * MyFragment. views and textView search a dialog's view tree by text, because those dialog rows
 * are not reached by id. confirm presses the positive button of the newest AlertDialog. Products
 * are seeded through AppRepository, and detail screens are built from an intent carrying a
 * ProductCard under the "product" extra, the same extra the favourites list is shown to pass.
 */
package com.jalvetra.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.ui.publish.EditProductActivity
import com.jalvetra.app.util.I18n
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The "my" tab and what it opens: name, avatar, favourites, my published products, language. */
@RunWith(AppTestRunner::class)
class MyTabTest : AppTest() {

    /**
     * Returns the server's data for the new product; the `!!` throws if the publish call failed.
     */
    private fun seed(title: String, device: String) = runBlocking {
        AppRepository().publishProduct(PublishProductRequest(0, device, title, "d", "100", "伊宁市", "Ann", "13800000000", "[]", "家用电器"))
    }.data!!

    /**
     * Selecting nav_my replaces the container's fragment; the view returned belongs to MyFragment,
     * and requireView throws if it has none yet.
     */
    private fun myTab(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_my
        waitFor("my tab") { main.supportFragmentManager.findFragmentById(R.id.container) is MyFragment }
        return main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    /**
     * Depth-first list of a view and all its descendants, with the root first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Returns the first TextView in the dialog whose text contains the given string; first throws
     * if there is none.
     */
    private fun textView(dialog: android.app.Dialog, text: String): TextView =
        views(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString().contains(text) }

    /**
     * advance(0) follows the click, so the assertions read state only after the button's handling
     * has run.
     */
    private fun confirm() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advance(0)
    }

    @Test
    fun theNameAndAvatarAreKeptAndTheNameGoesWithTheNextComment() {
        val product = seed("Fan", "dev-B")
        val main = launchMain().get()
        val tab = myTab(main)
        assertEquals(I18n.t("my_avatar_hint"), tab.findViewById<TextView>(R.id.avatar_hint).text.toString())
        // The name is only typed, never saved by a button; the later comment is expected to carry
        // it anyway.
        tab.findViewById<EditText>(R.id.my_name_edit).setText("Bob")

        tab.findViewById<View>(R.id.avatar).performClick()
        // The avatar is stored in userProfileJson as a local file path, and that file has to
        // exist.
        pickImages(main, imageUri("face"))
        waitFor("avatar") { JSONObject(Prefs.userProfileJson).optString("image").isNotEmpty() }
        assertTrue(File(JSONObject(Prefs.userProfileJson).getString("image")).isFile)

        // A card with only id, title, price, city and device is enough; the detail screen loads
        // its comments by the id.
        val card = ProductCard(product.id, product.title, "", product.price, product.city, "", "", deviceId = "dev-B")
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java,
            Intent(app, ProductDetailActivity::class.java).putExtra("product", card)).setup().get()
        detail.findViewById<EditText>(R.id.comment_input).setText("Works?")
        detail.findViewById<View>(R.id.btn_send_comment).performClick()
        // The single comment row is named with the profile name typed earlier.
        waitFor("comment") { rows(detail.findViewById(R.id.comments_recycler), R.id.comment_name) == listOf("Bob") }
    }

    @Test
    fun aStarredProductIsInFavouritesOpensItsDetailAndCanBeDeleted() {
        val product = seed("Clock", "dev-B")
        val main = launchMain().get()
        val card = ProductCard(product.id, product.title, "", product.price, product.city, "", "", deviceId = "dev-B")
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java,
            Intent(app, ProductDetailActivity::class.java).putExtra("product", card)).setup().get()
        // Starring on the detail screen is the only step that puts the product into favourites.
        detail.findViewById<View>(R.id.btn_fav).performClick()

        myTab(main).findViewById<View>(R.id.item_favorite).performClick()
        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.simple_list_recycler)
        assertEquals(1, list.adapter!!.itemCount)
        // Each favourite row is a LinearLayout. A click opens the product's detail with the card
        // as an extra, and its third child deletes the entry once the dialog is confirmed.
        val row = holder(list, 0).itemView as LinearLayout
        row.performClick()
        val opened = shadowOf(favorites).nextStartedActivity
        assertEquals(product.id, (opened.getSerializableExtra("product") as ProductCard).id)

        row.getChildAt(2).performClick()
        confirm()
        // After the confirm, the list is empty, the empty view shows and the product is no longer
        // a favourite.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, favorites.findViewById<View>(R.id.simple_list_empty).visibility)
        assertFalse(Prefs.isFavorite(product.id))
    }

    @Test
    fun myPublishedProductIsEditedThenDeletedOnTheServerToo() {
        Prefs.deviceId = "dev-A"
        val product = seed("Bike", "dev-A")
        val c = launchMain()
        val main = c.get()
        // MainActivity's start fills myPublishedProductsJson with this device's products, and the
        // published dialog reads from that list.
        waitFor("my products") { Prefs.myPublishedProductsJson.contains("Bike") }

        myTab(main).findViewById<View>(R.id.item_published).performClick()
        // The row holding the title opens EditProductActivity for a result; the request is kept so
        // the result can be returned to MainActivity later.
        textView(latestDialog()!!, "Bike").let { it.parent as View }.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, request.intent).setup().get()
        assertEquals("Bike", edit.findViewById<EditText>(R.id.et_title).text.toString())
        edit.findViewById<EditText>(R.id.et_title).setText("Bike v2")
        edit.findViewById<EditText>(R.id.et_price).setText("90")
        holder(edit.findViewById(R.id.rv_images), 0).itemView.findViewById<View>(R.id.iv_image).performClick()
        // Ten images are picked but the saved product has nine, so the edit screen keeps at most
        // nine.
        pickImages(edit, *Array(10) { imageUri("bike$it") })
        edit.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        waitFor("saved") { edit.isFinishing }
        val saved = server.products().single()
        assertEquals(9, JSONArray(saved["images"] as String).length())
        assertEquals("Bike v2", saved["title"])
        assertEquals("90", saved["price"])
        // The category was not edited and keeps its stored value.
        assertEquals("家用电器", saved["category"])

        // Returning RESULT_OK to MainActivity is what refreshes the local list and then the home
        // tab.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor("list updated") { JSONArray(Prefs.myPublishedProductsJson).getJSONObject(0).getString("title") == "Bike v2" }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        waitFor("home shows the change") {
            val home = main.supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment
            home?.view != null && rows(home.requireView().findViewById(R.id.recycler), R.id.item_product_title) == listOf("Bike v2")
        }

        myTab(main).findViewById<View>(R.id.item_published).performClick()
        // The delete option in the published dialog removes the product from the server, from the
        // local list and from getMyProductIds, once it is confirmed.
        textView(latestDialog()!!, I18n.t("msg_delete")).performClick()
        confirm()
        waitFor("deleted") { server.products().isEmpty() && JSONArray(Prefs.myPublishedProductsJson).length() == 0 }
        // The dialog is shown again, now with the empty-list text.
        waitFor("empty list") { latestDialog()?.let { d -> views(d.window!!.decorView).any { it is TextView && it.text == I18n.t("published_empty") } } == true }
        assertTrue(product.id !in Prefs.getMyProductIds())

        // An edit screen rebuilt from the same intent while the server is down: the image upload
        // fails, the toast shows the literal failure text and the screen stays open.
        server.stop()
        val offline = Robolectric.buildActivity(EditProductActivity::class.java, request.intent).setup().get()
        holder(offline.findViewById(R.id.rv_images), 0).itemView.findViewById<View>(R.id.iv_image).performClick()
        pickImages(offline, imageUri("bike"))
        offline.findViewById<TextView>(R.id.toolbar_publish_btn).performClick()
        waitFor("refused") { lastToast() == "修改失败" }
        assertFalse(offline.isFinishing)
    }

    @Test
    fun theLanguageSwitchChangesTheTabTitles() {
        val c = launchMain()
        // The switch sets Prefs.lang to "ug" at once, as the next assertion checks.
        myTab(c.get()).findViewById<SwitchMaterial>(R.id.lang_switch).performClick()
        assertEquals("ug", Prefs.lang)
        // The new tab titles are checked only after 1100 ms have been advanced.
        advance(1100)
        val nav = c.get().findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals("باش بەت", nav.menu.findItem(R.id.nav_home).title)
        assertEquals("پاراڭ", nav.menu.findItem(R.id.nav_chat).title)
    }
}
