/*
 * Reads the fixed choice lists of the profile and settings screens from string-array resources or
 * from ResourceRepository, and builds picker data from fixed key lists. Each call reads the
 * resources again, in the context's current configuration.
 */
package com.weldetec.kahvefali.data.repository

import android.content.Context
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.CountryCode
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView.PickerData
import com.weldetec.kahvefali.widget.picker.PickerItem

/** The fixed choices of the profile and settings screens. */
class UserRepository(private val context: Context, private val resourceRepository: ResourceRepository) {
    /** The app languages, in the order of the settings list: English, Turkish, Hindi. */
    fun getAppLanguages(): List<String> = context.resources.getStringArray(R.array.app_languages).toList()

    fun getCountryCodes(): List<CountryCode> = resourceRepository.getCountryCodes().codes

    fun getOccupations(): List<String> = context.resources.getStringArray(R.array.occupations).toList()

    /** In the order of [com.weldetec.kahvefali.model.user.Relationship]. */
    fun getRelationships(): List<String> = context.resources.getStringArray(R.array.relationships).toList()

    /** The choices of the forms laid out in code, as their pickers take them. */
    companion object {
        // Each item is built from its position in the list and its key, so list order sets the
        // index.
        private fun options(keys: List<String>) = PickerData(keys.mapIndexed(::PickerItem))

        fun getAgeGroups() = options(listOf("18-24", "25-34", "35-44", "45-54", "55+"))

        // Takes a context because, unlike getAgeGroups, its keys come from resources.
        fun contactTopics(context: Context) = options(context.resources.getStringArray(R.array.contact_us_subject).toList())

        // A missing option gives an empty key rather than null.
        fun optionKey(option: PickerItem?): String = option?.key.orEmpty()
    }
}
