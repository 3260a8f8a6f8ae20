/*
 * Fills a dropdown picker with the country list from ResourceRepository, labelling each entry with
 * its name and dial code, and reads the chosen country back through selectedIndex.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.ViewGroup
import com.weldetec.kahvefali.data.repository.ResourceRepository
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView
import com.weldetec.kahvefali.widget.picker.PickerItem

/** A picker of the countries' dial codes, for the country of a phone number. */
class CountryPickerView(context: Context, parentView: ViewGroup?) : DropdownPickerView(context, parentView) {
    private val countries = ResourceRepository().getCountryCodes().codes

    init {
        // Each item's id is its index in countries, so selectedIndex maps straight back into the
        // list; an index outside the list makes both getters below return an empty string.
        setItemList(countries.mapIndexed { index, country -> PickerItem(index, "${country.name} (+${country.dialCode})") })
    }

    /** The chosen country's ISO code ("TR"), empty when none is chosen. */
    val selectedCountryCode: String get() = countries.getOrNull(selectedIndex)?.code.orEmpty()

    /** The chosen country's dial code ("+90"), empty when none is chosen. */
    val selectedCountryDialCode: String get() = countries.getOrNull(selectedIndex)?.let { "+${it.dialCode}" }.orEmpty()
}
