/*
 * Base for view models of screens that report page turns and reader choices to analytics.
 * Subclasses get the shared helper and must handle both callbacks.
 */
package com.weldetec.kahvefali.ui.home

import androidx.lifecycle.ViewModel
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper

/** A ViewModel of a screen with pages and readers, told when the user turns a page or picks a reader. */
abstract class AnalyticsViewModel(protected val analyticsHelper: AnalyticsHelper) : ViewModel() {
    /**
     * page is the index of the page the user turned to.
     */
    abstract fun onPageSelected(page: Int)

    abstract fun onReaderChanged(reader: Reader, readingTypeKey: ReadingType.ReadingTypeKey)
}
