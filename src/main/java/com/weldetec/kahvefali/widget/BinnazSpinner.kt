/*
 * A text field that cannot be typed into and works as a dropdown: tapping it opens a modal popup
 * list anchored to the field, and picking a row assigns selection. That setter writes the chosen
 * text into the field, moves the hint and calls onChangeAction. Assigning list rebuilds the popup
 * adapter and fixes the popup width to its widest row, capped at the screen width less 40.dp. When
 * selectedTitleList is non-null, it is read at the same position and its text is shown in place of
 * the entry from list.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListAdapter

import androidx.appcompat.widget.ListPopupWindow

import com.weldetec.kahvefali.R
import com.google.android.material.textfield.TextInputLayout

import com.weldetec.kahvefali.util.dp
import com.weldetec.kahvefali.util.onClick

class BinnazSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root: View = LayoutInflater.from(context).inflate(R.layout.binnaz_spinner, this, true)
    private val editText: EditText = root.findViewById(R.id.edit_text)
    private val textInputLayout: TextInputLayout = root.findViewById(R.id.text_input_layout)
    private val popup: ListPopupWindow = ListPopupWindow(context).apply {
        this.isModal = true
        this.anchorView = editText
        // Going through the selection setter means the text, hint and callback are all updated
        // before the popup is dismissed.
        this.setOnItemClickListener { _, _, position, _ ->
            selection = position
            dismiss()
        }
        this.listView?.choiceMode = android.widget.ListView.CHOICE_MODE_SINGLE
    }

    /**
     * Only false has an effect, removing the field's background; setting true afterwards leaves
     * the field as it is.
     */
    var hasBackground: Boolean = true
        set(value) {
            field = value

            if (!value) {
                editText.background = null
            }
        }

    /**
     * Property initializers do not run the setter, so the default true applies no style until the
     * property is assigned.
     */
    var blue: Boolean = true
        set(value) {
            field = value

            if (value) {
                // API 23 added the setTextAppearance overload without a context; older versions
                // use the one that takes the context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editText.setTextAppearance(R.style.AppTheme_BoldBlueLarge)
                } else {
                    editText.setTextAppearance(context, R.style.AppTheme_BoldBlueLarge)
                }
            }
        }

    var light: Boolean = false
        set(value) {
            field = value

            if (value) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editText.setTextAppearance(R.style.AppTheme_DarkGrayRegular)
                } else {
                    editText.setTextAppearance(context, R.style.AppTheme_DarkGrayRegular)
                }
            }
        }

    var list: List<String> = emptyList()
        set(value) {
            field = value

            val adapter = ArrayAdapter(context, R.layout.spinner_item, value)
            // Set width manually so it doesn't measure contents and overflow the screen
            popup.setContentWidth(measureContentWidth(context, adapter))
            popup.setAdapter(adapter)
        }

    var selectedTitleList: List<String>? = null

    /**
     * Measures every row with unspecified specs and keeps the widest. One row view is reused as
     * convertView while rows share a view type. Example: if the widest row is 1200 px on a 1080 px
     * screen, the result is 1080 minus 40.dp.
     */
    private fun measureContentWidth(context: Context, listAdapter: ListAdapter): Int {
        var width = 0
        // Only a throwaway parent for getView, so rows are measured without joining the view
        // hierarchy.
        val parent = FrameLayout(context)

        var itemView: View? = null
        var itemType = 0
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count = listAdapter.count
        for (i in 0 until count) {
            val positionType = listAdapter.getItemViewType(i)
            // A change of view type drops the old view, so getView never receives a convertView
            // built for another type.
            if (positionType != itemType) {
                itemType = positionType
                itemView = null
            }
            itemView = listAdapter.getView(i, itemView, parent)
            itemView!!.measure(widthMeasureSpec, heightMeasureSpec)
            val itemWidth = itemView.measuredWidth
            if (itemWidth > width) {
                width = itemWidth
            }
        }
        val screenWidth = resources.displayMetrics.widthPixels
        val otherElements = 40.dp
        return width.coerceAtMost(screenWidth - otherElements)
    }

    /**
     * Called on every assignment to selection, including -1 and a repeat of the current value.
     */
    var onChangeAction: (index: Int) -> Unit = {}

    /**
     * -1 means nothing is selected and empties the field. Any other value is an index into
     * selectedTitleList when that list is non-null, otherwise into list, and an index outside the
     * list that is read throws.
     */
    var selection: Int = -1
        set(value) {
            field = value

            if (value == -1) {
                editText.setText(null)
            } else {
                val title = selectedTitleList?.get(value)
                editText.setText(title ?: list[value])
            }
            updateHint()
            onChangeAction.invoke(value)
        }

    init {
        // With no key listener the keyboard cannot edit the text, so the field changes only
        // through selection.
        editText.keyListener = null

        editText.onClick {
            scrollToSelection()
        }
    }

    /**
     * With nothing selected, the hint sits inside the empty field and the floating label is
     * cleared. Once a row is chosen, the hint moves to the label above the text.
     */
    private fun updateHint() {
        if (selection == -1) {
            editText.hint = hint
            textInputLayout.hint = null
        } else {
            textInputLayout.hint = hint
            editText.hint = null
        }
    }

    var hint: String? = null
        set(value) {
            field = value

            // A null hint turns off the floating label entirely rather than leaving an empty one.
            textInputLayout.isHintEnabled = (value != null)

            updateHint()
        }

    // Bit of a hack, way to have the scroll start at the selected item
    fun scrollToSelection() {
        // The popup is shown first, then its list is scrolled so the selected row sits at the top.
        popup.show()
        popup.listView?.setSelectionFromTop(selection, 0)
    }
}
