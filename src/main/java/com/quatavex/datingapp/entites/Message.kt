package com.quatavex.datingapp.entites

/**
 * A chat message; messageId is the sender's uid and date the server time (a placeholder on write).
 */
data class Message(
    var messageId: String? = "",
    var message: String? = "",
    var date: Any? = null
)
