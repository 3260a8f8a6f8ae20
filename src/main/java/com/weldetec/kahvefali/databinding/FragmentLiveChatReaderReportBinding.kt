/*
 * Gives typed access to the report form's text field and send button, found by id in root when the
 * binding is created; the two share no state beyond that root.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of fragment_live_chat_reader_report: the report about the reader. */
class FragmentLiveChatReaderReportBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val reportText: EditText = root.findViewById(R.id.report_text)
    val sendReport: Button = root.findViewById(R.id.send_report)
}
