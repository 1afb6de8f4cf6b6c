/*
 * Chat message record; time defaults to the moment of creation, and read is mutable.
 */
package com.jalvetra.app.data

data class ChatMessage(val from: Int, val content: String, val type: String = "text", val time: Long = System.currentTimeMillis(), var read: Boolean = false)
