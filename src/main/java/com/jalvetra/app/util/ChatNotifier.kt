package com.jalvetra.app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.MainActivity
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.NetworkClient
import org.json.JSONObject

/**
 * Counts this device's unread chat messages on the server, posts a notice for new ones and shows
 * the count on the chat tab.
 */
object ChatNotifier {
    private const val CHANNEL_ID = "chat_messages"
    private const val NOTIFICATION_ID = 2001

    /**
     * Blocking: run it off the main thread. Unread are the other side's messages newer than the
     * read time ChatActivity keeps per conversation. On a network failure the last count stays.
     */
    fun pollAndNotify(context: Context): Int {
        val me = Prefs.deviceId
        var count = 0
        var newest: JSONObject? = null
        try {
            val read = JSONObject(Prefs.readConversationsJson)
            for (conv in NetworkClient.getData("api/pitbazar/chat/conversations?device_id=$me")) {
                val cid = conv.optLong("id")
                val readTime = read.optLong(cid.toString(), 0L)
                for (m in NetworkClient.getData("api/pitbazar/chat/messages/$cid?device_id=$me")) {
                    if (m.optString("sender_device") == me || m.optLong("msg_time") <= readTime) continue
                    count++
                    if (m.optLong("msg_time") > (newest?.optLong("msg_time") ?: 0L)) newest = m
                }
            }
        } catch (_: Exception) {
            return Prefs.unreadChatCount
        }
        Prefs.unreadChatCount = count
        val latest = newest
        if (latest != null && latest.optLong("msg_time") > Prefs.lastNotifiedChatTime) {
            notify(context.applicationContext, latest)
            Prefs.lastNotifiedChatTime = latest.optLong("msg_time")
        }
        return count
    }

    /** Shows count as a badge on the chat tab; 0 removes it. */
    fun updateBadge(nav: BottomNavigationView?, count: Int) {
        if (nav == null) return
        if (count > 0) nav.getOrCreateBadge(R.id.nav_chat).number = count
        else nav.removeBadge(R.id.nav_chat)
    }

    private fun notify(context: Context, message: JSONObject) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, I18n.t("tab_chat"), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val open = Intent(context, MainActivity::class.java)
            .putExtra("open_chat", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pending = PendingIntent.getActivity(
            context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val text = if (message.optString("msg_type") == "image") I18n.t("chat_image_label") else message.optString("content")
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_nav_chat)
            .setContentTitle(I18n.t("tab_chat"))
            .setContentText(text)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
