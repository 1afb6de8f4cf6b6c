/*
 * A chat thread with one user whose name, avatar, message list and pinned flag can be changed.
 */
package com.jalvetra.app.data

data class Conversation(val userId: String, var name: String, var avatar: String, var messages: MutableList<ChatMessage> = mutableListOf(), var pinned: Boolean = false)
