/*
 * Favourite readers result whose list is nullable, so callers must handle its absence.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.profile.FavReader

data class GetFavReadersResponse(
    val readers: List<FavReader>?
) : ApiResponseBody()
