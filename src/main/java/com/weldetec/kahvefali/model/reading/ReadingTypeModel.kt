/*
 * Holds one on/off flag per classic reading kind and lists those kinds as ReadingType keys.
 */
package com.weldetec.kahvefali.model.reading

class ReadingTypeModel {
    var coffee = false
    var katina = false
    var dream = false
    var tarot = false
    var palm = false
    var cartomancy = false
    var astrology = false
    var clairvoyance = false

    /**
     * Builds a new list on each call with the same eight keys in fixed order: COFFEE, KATINA,
     * TAROT, PALM, CARTOMANCY, ASTROLOGY, DREAM, CLAIRVOYANCE; ALLOF, LIVE and the newer keys are
     * left out.
     */
    fun getReadingList(): ArrayList<ReadingType.ReadingTypeKey> {
        var readingList = ArrayList<ReadingType.ReadingTypeKey>()
        readingList.add(ReadingType.ReadingTypeKey.COFFEE)
        readingList.add(ReadingType.ReadingTypeKey.KATINA)
        readingList.add(ReadingType.ReadingTypeKey.TAROT)
        readingList.add(ReadingType.ReadingTypeKey.PALM)
        readingList.add(ReadingType.ReadingTypeKey.CARTOMANCY)
        readingList.add(ReadingType.ReadingTypeKey.ASTROLOGY)
        readingList.add(ReadingType.ReadingTypeKey.DREAM)
        readingList.add(ReadingType.ReadingTypeKey.CLAIRVOYANCE)

        return readingList
    }
}
