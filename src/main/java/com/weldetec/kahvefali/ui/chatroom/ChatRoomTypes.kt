/*
 * Maps the strings the server sends for failed joins and forced disconnects to constants, and
 * names the popups a room can end in.
 */
package com.weldetec.kahvefali.ui.chatroom

/** The server's error types when joining a room fails. */
enum class ChatRoomErrorType(val type: String) {
    /**
     * Matching goes by the type string, not by the constant's name, which differs in case.
     */
    CHAT_ROOM_PASSIVE("chat_room_passive"),
    CHAT_ROOM_FULL("chat_room_full"),
    USER_BANNED_CHAT_ROOM("user_banned_chat_room")
}

/** Why the room's socket sent forced_disconnect. */
enum class ForceDisconnectReason(val reason: String) {
    USER_BANNED("user_banned"),
    DUPLICATE_SESSION("duplicate_session")
}

/** Which popup follows when the room cannot go on; the popup may offer other rooms. */
enum class PopupType {
    COSED_ROOM,
    PRIVATE_CHAT_TRANSFER,
    CLOSED_ROOM_BY_STATISTIC,
    ROOM_IS_FULL
}
