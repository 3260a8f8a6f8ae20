package com.weldetec.kahvefali.model.reading

import com.google.gson.GsonBuilder

fun messageToJson(message: Message): String {
    val gson = GsonBuilder().create()
    return gson.toJson(message)
}


fun messageTypeFromServerName(serverName: String): Message.MessageType? {
    // Returns null when no MessageType has exactly this serverName.
    return Message.MessageType.values().firstOrNull() { it.serverName == serverName }
}


fun signalDataFromJson(data: String): Message.SignalData {
    val gson = GsonBuilder().create()
    return gson.fromJson(data, Message.SignalData::class.java)
}
