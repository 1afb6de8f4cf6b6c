package com.jalvetra.app.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.ChatMessage
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * This device's conversations from the server, newest first; a tap opens the chat.
 */
class MessageFragment : Fragment() {
    private val conversations = mutableListOf<Conversation>()
    /** The server entry behind each row, in the same order as conversations. */
    private val entries = mutableListOf<JSONObject>()
    private lateinit var recycler: RecyclerView
    private lateinit var emptyContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = I18n.t("msg_title")
        view.findViewById<TextView>(R.id.empty_text).text = I18n.t("msg_empty_title")
        view.findViewById<TextView>(R.id.empty_hint).text = I18n.t("msg_empty_hint")
        emptyContainer = view.findViewById(R.id.empty_container)
        recycler = view.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = MessageListAdapter(conversations) { c ->
            openChat(c, entries[conversations.indexOfFirst { it === c }])
        }
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    private fun loadConversations() {
        val me = Prefs.deviceId
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                try { NetworkClient.getData("api/pitbazar/chat/conversations?device_id=$me") } catch (_: Exception) { null }
            } ?: return@launch
            if (!isAdded) return@launch
            entries.clear()
            entries.addAll(loaded)
            conversations.clear()
            loaded.forEach { c ->
                val other = if (c.optString("device_from") == me) c.optString("device_to") else c.optString("device_from")
                val last = if (c.optString("last_msg_type") == "image") I18n.t("chat_image_label") else c.optString("last_message")
                conversations.add(Conversation(
                    userId = other,
                    name = c.optString("product_title"),
                    avatar = "",
                    messages = mutableListOf(ChatMessage(
                        from = if (c.optString("last_sender") == me) 0 else 1,
                        content = last, type = c.optString("last_msg_type", "text"), time = c.optLong("last_time")
                    ))
                ))
            }
            recycler.adapter?.notifyDataSetChanged()
            emptyContainer.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** Opens the chat with the extras ChatActivity reads; the row's userId is the other device. */
    private fun openChat(row: Conversation, c: JSONObject) {
        val intent = Intent(requireContext(), ChatActivity::class.java).apply {
            putExtra("device_to", row.userId)
            putExtra("product_id", c.optLong("product_id"))
            putExtra("product_title", c.optString("product_title"))
            putExtra("conversation_id", c.optLong("id"))
        }
        startActivity(intent)
    }
}
