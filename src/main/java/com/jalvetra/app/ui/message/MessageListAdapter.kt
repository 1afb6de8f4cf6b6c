/*
 * Binds a fixed list of Conversation items into rows of R.layout.item_message for a RecyclerView.
 * Each row shows the conversation name, a shortened preview of its last message and an avatar
 * loaded through Glide. Both text sizes are multiplied by I18n.getTextScale() on every bind.
 * Tapping a row passes that row's Conversation to the onClick callback supplied by the caller.
 */
package com.jalvetra.app.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvetra.app.R
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.util.I18n

class MessageListAdapter(
    private val list: List<Conversation>,
    private val onClick: (Conversation) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = list[position]
        val scale = I18n.getTextScale()
        holder.name.text = c.name
        holder.name.textSize = 16f * scale
        val lastMsg = c.messages.lastOrNull()?.content ?: ""
        // A preview longer than 30 characters keeps its first 30 characters plus "...", so a
        // 45-character message shows 33 characters. A conversation with no messages shows an empty
        // preview.
        holder.preview.text = if (lastMsg.length > 30) lastMsg.take(30) + "..." else lastMsg
        holder.preview.textSize = 14f * scale
        // Only values starting with "http" or "/" are handed to Glide; any other avatar value
        // skips the load and clears what a recycled row showed or was still loading.
        if (c.avatar.startsWith("http") || c.avatar.startsWith("/")) {
            Glide.with(holder.itemView).load(c.avatar).placeholder(R.drawable.ic_placeholder).into(holder.avatar)
        } else {
            Glide.with(holder.itemView).clear(holder.avatar)
            holder.avatar.setImageDrawable(null)
        }
        // The listener is set on every bind, so a recycled row reports the Conversation now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener { onClick(c) }
    }

    override fun getItemCount() = list.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.item_msg_avatar)
        val name: TextView = itemView.findViewById(R.id.item_msg_name)
        val preview: TextView = itemView.findViewById(R.id.item_msg_preview)
    }
}
