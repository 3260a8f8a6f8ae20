/*
 * Uses libphonenumber to split full international numbers into their dial code and national part,
 * and checks local numbers against a country's rules.
 */
package com.weldetec.kahvefali.util

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Phone numbers stored whole ("+905321234567"), split into the dial code and the local number. */
object PhoneFormatter {
    private val util get() = PhoneNumberUtil.getInstance()

    /**
     * With no default region only numbers that start with "+" parse, and other input gives null.
     */
    private fun parse(phone: String) = try {
        util.parse(phone, null)
    } catch (e: NumberParseException) {
        null
    }

    /** The dial code with its plus ("+90"), empty when [phone] has none. */
    fun extractCountryCode(phone: String): String = parse(phone)?.let { "+${it.countryCode}" }.orEmpty()

    /** The number without its dial code ("5321234567"); [phone] as it is when it has no dial code. */
    fun extractLocalNumber(phone: String): String = parse(phone)?.nationalNumber?.toString() ?: phone

    /** Whether [localNumber] is a valid number of the country with the ISO code [countryCode] ("TR"). */
    fun isValidNumber(localNumber: String, countryCode: String): Boolean = try {
        // Upper-casing lets "tr" work as well as "TR".
        util.isValidNumber(util.parse(localNumber, countryCode.uppercase()))
    } catch (e: NumberParseException) {
        false
    }

    /**
     * Gives the same result as isValidNumber.
     */
    fun isValid(localNumber: String, countryCode: String) = isValidNumber(localNumber, countryCode)
}
