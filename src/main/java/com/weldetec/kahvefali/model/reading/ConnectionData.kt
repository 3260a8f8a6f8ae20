/*
 * Holds which side owns a connection; Gson maps "reader" and "user" to Owner values.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName

data class ConnectionData(val owner: Owner) {
    enum class Owner {
        @SerializedName("reader") READER,
        @SerializedName("user") USER
    }
}
