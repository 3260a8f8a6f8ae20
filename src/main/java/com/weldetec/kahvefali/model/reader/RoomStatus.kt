/*
 * Wraps the single integer price returned for a chat room's status.
 */
package com.weldetec.kahvefali.model.reader

data class RoomStatus(
        val price: Int
)
