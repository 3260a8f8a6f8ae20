/*
 * Holds SMS, email and WhatsApp permission flags as one Serializable value.
 */
package com.weldetec.kahvefali.model.register

import java.io.Serializable

data class IYSPermissions(val sms: Boolean, val email: Boolean, val whatsapp: Boolean) : Serializable
