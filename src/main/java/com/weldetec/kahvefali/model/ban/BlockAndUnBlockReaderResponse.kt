/*
 * ApiResponseBody subclass whose only added field is a boolean status flag.
 */
package com.weldetec.kahvefali.model.ban

import com.weldetec.kahvefali.model.api.ApiResponseBody

data class BlockAndUnBlockReaderResponse(
    val status: Boolean,
): ApiResponseBody()
