package com.jalvetra.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.chat.ImagePreviewActivity
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.message.MessageFragment
import com.jalvetra.app.util.ChatNotifier
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The chat screen, the messages tab and the unread notices, between two devices. */
@RunWith(AppTestRunner::class)
class ChatTest : AppTest() {
    private lateinit var product: ProductCard

    private fun seedProduct() {
        val p = runBlocking {
            AppRepository().publishProduct(PublishProductRequest(0, "dev-B", "Sofa", "soft", "500", "伊宁市", "Bo", "13900000000"))
        }.data!!
        product = ProductCard(p.id, p.title, p.description, p.price, p.city, p.contact_name, p.phone, deviceId = p.device_id)
    }

    /** Opens the chat as a buyer does: the chat button of the product's detail. */
    private fun chatFromDetail(): ChatActivity {
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java,
            Intent(app, ProductDetailActivity::class.java).putExtra("product", product)).setup().get()
        detail.findViewById<View>(R.id.btn_chat).performClick()
        return Robolectric.buildActivity(ChatActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    private fun send(chat: ChatActivity, message: String) {
        chat.findViewById<EditText>(R.id.chat_input).setText(message)
        chat.findViewById<View>(R.id.chat_send).performClick()
    }

    private fun badge(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.bottom_nav).getBadge(R.id.nav_chat)

    @Test
    fun buyerWritesThePublisherIsNotifiedReadsAndReplies() {
        seedProduct()
        switchDevice("dev-A")
        val chat = chatFromDetail()
        waitFor("empty chat") { chat.findViewById<View>(R.id.chat_empty).visibility == View.VISIBLE }
        send(chat, "   ")
        send(chat, "Hello")
        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        waitFor("sent") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Hello"), server.messages().map { it["content"] })

        switchDevice("dev-B")
        val c = launchMain()
        val main = c.get()
        waitFor("badge") { badge(main)?.number == 1 }
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(1, manager.allNotifications.size)
        val open = shadowOf(manager.allNotifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertTrue(open.getBooleanExtra("open_chat", false))

        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_chat
        waitFor("messages tab") { main.supportFragmentManager.findFragmentById(R.id.container) is MessageFragment }
        val rows = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor("conversation") { rows(rows, R.id.item_msg_name) == listOf("Sofa") }
        assertEquals("Hello", holder(rows, 0).itemView.findViewById<TextView>(R.id.item_msg_preview).text.toString())
        holder(rows, 0).itemView.performClick()

        val reply = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val replyList = reply.findViewById<RecyclerView>(R.id.chat_recycler)
        waitFor("message read") { rows(replyList, R.id.chat_text) == listOf("Hello") }
        c.pause().resume()
        waitFor("badge cleared") { badge(main) == null }
        assertEquals(0, Prefs.unreadChatCount)
        send(reply, "Hi A")
        waitFor("reply sent") { replyList.adapter!!.itemCount == 2 }

        switchDevice("dev-A")
        val again = chatFromDetail().findViewById<RecyclerView>(R.id.chat_recycler)
        waitFor("reply arrived") { rows(again, R.id.chat_text) == listOf("Hello", "Hi A") }
    }

    @Test
    fun aTextThatFailsToSendIsPutBack() {
        seedProduct()
        switchDevice("dev-A")
        val chat = chatFromDetail()
        server.stop()
        send(chat, "Hello")
        waitFor("failed") { lastToast() == I18n.t("chat_send_failed") }
        assertEquals("Hello", text(chat, R.id.chat_input))
    }

    @Test
    fun anImageMessageUploadsAndOpensFullScreen() {
        seedProduct()
        switchDevice("dev-A")
        val chat = chatFromDetail()
        chat.findViewById<View>(R.id.chat_image).performClick()
        pickImages(chat, imageUri("photo"))
        waitFor("image sent") { server.messages().any { it["msg_type"] == "image" } }
        val url = server.messages().single()["content"] as String
        assertTrue(url.startsWith(server.baseUrl + "files/"))

        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        waitFor("image row") { list.adapter!!.itemCount == 1 }
        val image = holder(list, 0).itemView.findViewById<ImageView>(R.id.chat_image)
        assertEquals(View.VISIBLE, image.visibility)
        image.performClick()
        val previewIntent = shadowOf(chat).nextStartedActivity
        assertEquals(url, previewIntent.getStringExtra("image_url"))
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, previewIntent).setup().get()
        preview.findViewById<View>(R.id.preview_close).performClick()
        assertTrue(preview.isFinishing)

        chat.findViewById<View>(R.id.chat_product_header).performClick()
        assertEquals(ProductDetailActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    @Test
    fun theMessagesTabSaysSoWhenThereAreNoConversations() {
        val main = launchMain(Intent(app, MainActivity::class.java).putExtra("open_chat", true)).get()
        waitFor("messages tab") { main.supportFragmentManager.findFragmentById(R.id.container) is MessageFragment }
        val view = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        waitFor("empty state") { view.findViewById<View>(R.id.empty_container).visibility == View.VISIBLE }
        assertEquals(I18n.t("msg_empty_title"), view.findViewById<TextView>(R.id.empty_text).text.toString())
    }

    @Test
    fun theNotifierKeepsTheLastCountWhenTheServerIsDownAndZeroClearsTheBadge() {
        val main = launchMain().get()
        Prefs.unreadChatCount = 3
        server.stop()
        assertEquals(3, ChatNotifier.pollAndNotify(app))
        ChatNotifier.updateBadge(main.findViewById(R.id.bottom_nav), 3)
        assertEquals(3, badge(main)?.number)
        ChatNotifier.updateBadge(main.findViewById(R.id.bottom_nav), 0)
        assertNull(badge(main))
    }
}
