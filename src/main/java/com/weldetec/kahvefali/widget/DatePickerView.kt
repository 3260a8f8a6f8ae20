/*
 * A date field that cannot be typed into, built on the same layout as the spinner, together with a
 * dialog fragment that picks the date. showDatePicker stores this view's id in the fragment's
 * arguments. The fragment finds the view again in the activity by that id, so the view needs an
 * id. The dialog opens on selectedDate and limits choices to between 151 and 18 years back from
 * today. Confirming calls setDate, which stores the date, formats it into the field and calls
 * onChangeAction.
 */
package com.weldetec.kahvefali.widget

import android.app.Dialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.weldetec.kahvefali.R
import com.google.android.material.textfield.TextInputLayout

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Locale

import com.weldetec.kahvefali.util.LocaleHelper
import com.weldetec.kahvefali.util.onClick

class DatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root: View = LayoutInflater.from(context).inflate(R.layout.binnaz_spinner, this, true)
    private val editText: EditText = root.findViewById(R.id.edit_text)
    private val textInputLayout: TextInputLayout = root.findViewById(R.id.text_input_layout)

    /**
     * Checked at tap time, so changing it later also affects listeners that are already set.
     */
    var editable = true

    /**
     * Starts as today while the field stays empty. Assigning it directly neither updates the text
     * nor calls onChangeAction; setDate does both.
     */
    var selectedDate: LocalDate = LocalDate.now()

    init {
        editText.keyListener = null
    }

    /**
     * The handler goes on the inner field, not on this layout, and the listener receives the field
     * as its view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        editText.onClick {
            if (editable) {
                listener?.onClick(editText)
            }
        }
    }

    var hint: String? = null
        set(value) {
            field = value

            // The same text is shown in the field and in the floating label.
            textInputLayout.isHintEnabled = (value != null)
            editText.hint = value
            textInputLayout.hint = value
        }

    var onChangeAction: (date: LocalDate) -> Unit = {}

    fun setDate(date: LocalDate) {
        selectedDate = date

        // Locale equality also compares country and variant, so only a locale equal to plain tr
        // gets the fixed pattern. For example, 5 March becomes 05.03 followed by the year; every
        // other locale gets its medium style.
        val lang = LocaleHelper.getLocale(context)
        val formattedDate = (if (lang == Locale("tr")) {
            DateTimeFormatter.ofPattern("dd.MM.yyyy")
        } else {
            DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        }).format(date)

        editText.setText(formattedDate)

        // Fires on every call, including the one from the dialog's onDateSet.
        onChangeAction.invoke(date)
    }

    fun showDatePicker(fragmentManager: FragmentManager) {
        val dialog = DatePickerDialogFragment().apply {
            parent = this@DatePickerView
        }
        dialog.show(fragmentManager, "datePicker")
    }

    class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        /**
         * Assigned in showDatePicker before the dialog is shown. Only its id is kept, so a dialog
         * restored with a recreated screen finds the new view.
         */
        var parent: DatePickerView
            get() = requireActivity().findViewById(requireArguments().getInt("parentId"))
            set(value) { arguments = bundleOf("parentId" to value.id) }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // DatePickerDialog counts months from zero, hence the minus 1; onDateSet adds it back.
            val dialog = DatePickerDialog(
                requireContext(), this,
                parent.selectedDate.year,
                parent.selectedDate.monthValue - 1,
                parent.selectedDate.dayOfMonth,
            )

            val datePicker = dialog.datePicker
            // The calendar starts at the current moment, and each year shift keeps its month, day
            // and time.
            val c = Calendar.getInstance()

            // Latest selectable date is 18 years ago, earliest another 133 years before that
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 18)
            datePicker.maxDate = c.timeInMillis

            // This shift is applied to the already shifted calendar, so the earliest date is 151
            // years back. If the current year is Y, dates run from the same day in Y-151 to the
            // same day in Y-18.
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 133)
            datePicker.minDate = c.timeInMillis

            return dialog
        }

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // The parent is looked up again here, so the date reaches whichever view currently has
            // the stored id.
            parent.setDate(LocalDate.of(year, month + 1, dayOfMonth))
        }
    }

    companion object
}
