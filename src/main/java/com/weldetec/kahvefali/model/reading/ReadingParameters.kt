/*
 * Serializable bundle of deck type, card string and chosen photos, all empty by default.
 */
package com.weldetec.kahvefali.model.reading

import java.io.Serializable

data class ReadingParameters(
    var deckType: String = "",
    var cards: String = "",
    var selectedPhotoList: List<SelectedPhotoModel> = arrayListOf()
) : Serializable
