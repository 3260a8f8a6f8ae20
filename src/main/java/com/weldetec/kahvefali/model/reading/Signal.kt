/*
 * Carries a message payload, recipient and optional type, all nullable.
 */
package com.weldetec.kahvefali.model.reading

data class Signal(val data: SignalData? = null, val to: String?, val type: String? = null)
