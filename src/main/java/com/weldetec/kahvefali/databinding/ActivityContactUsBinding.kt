/*
 * Finds the contact form's views at construction. When a ProfileEditViewModel is set, it fills
 * name and e-mail from it and keeps them in step as the user types. The Impl subclass adds
 * nothing.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.profile.edit.ProfileEditViewModel

/**
 * Binding of activity_contact_us: name and e-mail show the profile ViewModel's and write typed text
 * back. phone_edit is the message field: the screen sends its text as the message.
 */
open class ActivityContactUsBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Every id must be in the layout, or construction throws on the non-null field.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val nameEdit: TextInputEditText = root.findViewById(R.id.name_edit)
    val emailEdit: TextInputEditText = root.findViewById(R.id.email_edit)
    val phoneEdit: TextInputEditText = root.findViewById(R.id.phone_edit)
    val subjectAutoCompleteTextview: MaterialAutoCompleteTextView =
        root.findViewById(R.id.subject_auto_complete_textview)
    val textInputReading: TextInputLayout = root.findViewById(R.id.text_input_reading)
    val readingAutoCompleteTextview: MaterialAutoCompleteTextView =
        root.findViewById(R.id.reading_auto_complete_textview)
    val submitButton: Button = root.findViewById(R.id.submit_button)

    var viewModel: ProfileEditViewModel? = null
        set(value) {
            field = value
            // A null ViewModel leaves the fields' text and earlier watchers as they were.
            val model = value ?: return
            // The texts are set before the watchers are added, so filling the fields does not
            // write back into the model.
            nameEdit.setText(model.name)
            emailEdit.setText(model.email)
            // Watchers add up: each assignment attaches new ones, and the earlier ones stay, still
            // writing into the model they captured.
            nameEdit.doAfterTextChanged { model.name = it.toString() }
            emailEdit.doAfterTextChanged { model.email = it.toString() }
        }
}

/** The mapper's name for the binding of activity_contact_us. */
class ActivityContactUsBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityContactUsBinding(component, root)
