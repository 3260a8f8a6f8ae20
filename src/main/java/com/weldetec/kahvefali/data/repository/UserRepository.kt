package com.weldetec.kahvefali.data.repository

import android.content.Context
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.CountryCode

/** The fixed choices of the profile and settings screens. */
class UserRepository(private val context: Context, private val resourceRepository: ResourceRepository) {
    /** The app languages, in the order of the settings list: English, Turkish, Hindi. */
    fun getTopics(): List<String> = context.resources.getStringArray(R.array.app_languages).toList()

    fun getCountryCodes(): List<CountryCode> = resourceRepository.getCountryCodes().codes

    fun getOccupations(): List<String> = context.resources.getStringArray(R.array.occupations).toList()

    /** In the order of [com.weldetec.kahvefali.model.user.Relationship]. */
    fun getRelationships(): List<String> = context.resources.getStringArray(R.array.relationships).toList()
}
