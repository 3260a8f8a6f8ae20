/*
 * Builds a vertical list of check boxes, one per reading type from AppConfigRepository, and adds
 * itself to the parent. The selection getters read the boxes' checked state each time they are
 * called.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.reading.ReadingType

/** A check box for each reading type of the app's config, added to [parentView]. */
class ReadingSelectionView(context: Context, parentView: ViewGroup?) : LinearLayout(context) {
    /**
     * The types are read once, when the view is created, so a later config does not add boxes; a
     * null list gives no boxes.
     */
    private val boxes = AppContainer.get().get(AppConfigRepository::class.java).readingTypes.orEmpty()
        .map { type -> type to CheckBox(context).apply { text = type.name } }

    init {
        orientation = VERTICAL
        boxes.forEach { addView(it.second) }
        parentView?.addView(this)
    }

    val selectedReadingTypes: List<ReadingType> get() = boxes.filter { it.second.isChecked }.map { it.first }

    /** The names of the chosen reading types. */
    val selectedTitles: List<String> get() = selectedReadingTypes.map { it.name }
}
