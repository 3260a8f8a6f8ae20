/*
 * Holds the list of countries; Gson maps a JSON "codes" array into it.
 */
package com.weldetec.kahvefali.model

data class CountryCodes(val codes: List<CountryCode>)
