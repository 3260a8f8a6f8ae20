/*
 * Shows the chosen entry of a list as text and opens a popup menu of the entries when tapped.
 * PickerData holds the items and the chosen index. setItemList replaces it, keeping the index only
 * when the keys are unchanged, and refreshes the text; a menu click writes the index back and
 * calls onItemPicked. The primary constructor adds the view to the parent at once, and the
 * secondary constructors then apply their own data, hint and id.
 */
package com.weldetec.kahvefali.widget.dropdown

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatTextView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.reading.UserReadings
import com.weldetec.kahvefali.widget.picker.PickerItem

/**
 * A field showing the chosen item of a list; a tap opens the list, and choosing an item runs
 * [onItemPicked]. Nothing is chosen at first.
 */
open class DropdownPickerView(context: Context, private val onItemPicked: () -> Unit, parent: ViewGroup?) : AppCompatTextView(context) {
    /** The items and which one is chosen. */
    class PickerData(val items: List<PickerItem>) {
        /**
         * -1 means nothing is chosen; getOrNull turns it, or any out-of-range index, into null.
         */
        var selectedIndex = -1

        /** The chosen item's key, empty when none is chosen. */
        val selectedKey: String get() = items.getOrNull(selectedIndex)?.key.orEmpty()

        fun selectedOption(): PickerItem? = items.getOrNull(selectedIndex)

        /** The chosen item's key, null when none is chosen. */
        fun getValue(): String? = selectedOption()?.key
    }

    var pickerData = PickerData(emptyList())
        private set

    init {
        id = generateViewId()
        gravity = Gravity.CENTER_VERTICAL
        setHint(R.string.picker_choose)
        setOnClickListener { showList() }
        parent?.addView(this)
    }

    /** A picker of [pickerData]'s items, with the hint [inputTextResID]. */
    constructor(context: Context, pickerData: PickerData, inputTextResID: Int, parentView: ViewGroup?, viewID: Int = NO_ID) :
        this(context, {}, parentView) {
        this.pickerData = pickerData
        setHint(inputTextResID)
        // Runs after the primary init, so it replaces the generated id; the view is already in
        // parentView by then.
        if (viewID != NO_ID) id = viewID
    }

    constructor(context: Context, parentView: ViewGroup?) : this(context, {}, parentView)

    val selectedIndex: Int get() = pickerData.selectedIndex

    /** Lists the [pending] readings, then the [completed] ones. */
    fun setReadings(pending: UserReadings, completed: UserReadings) =
        setItemList((pending.all + completed.all).mapIndexed { index, reading -> PickerItem(index, reading.toString(context)) })

    /** Shows [items] to choose from; the earlier choice stays when the same items come again. */
    fun setItemList(items: List<PickerItem>) {
        // Compares keys in order: old ["a","b"] against new ["a","b"] keeps the chosen index,
        // while ["b","a"] leaves the new data at -1.
        val same = items.map { it.key } == pickerData.items.map { it.key }
        // Inside apply, pickerData still reads the old data, because the property is reassigned
        // only after apply returns.
        pickerData = PickerData(items).apply { if (same) selectedIndex = pickerData.selectedIndex }
        text = pickerData.selectedKey
    }

    private fun showList() = PopupMenu(context, this).apply {
        // Each menu item's id is its list position, which the click listener below stores as the
        // chosen index.
        pickerData.items.forEachIndexed { index, item -> menu.add(0, index, index, item.key) }
        setOnMenuItemClickListener {
            pickerData.selectedIndex = it.itemId
            text = pickerData.selectedKey
            onItemPicked()
            true
        }
    }.show()
}
