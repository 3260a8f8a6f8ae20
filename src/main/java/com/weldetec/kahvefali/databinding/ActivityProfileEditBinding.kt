/*
 * Holds the profile edit form's views, looked up once at construction. It has no ViewModel
 * property, so the screen fills and reads every field itself.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.google.android.material.textfield.TextInputEditText
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.widget.BinnazSpinner
import com.weldetec.kahvefali.widget.DatePickerView

/** Binding of activity_profile_edit. */
class ActivityProfileEditBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Every id must be in activity_profile_edit, or construction throws on the non-null field.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    val profilePhoto: ImageView = root.findViewById(R.id.profile_photo)
    val nameEdit: TextInputEditText = root.findViewById(R.id.name_edit)
    val emailEdit: TextInputEditText = root.findViewById(R.id.email_edit)
    /**
     * BinnazSpinner and DatePickerView are the app's own widgets, held here only as typed fields.
     */
    val countrySpinner: BinnazSpinner = root.findViewById(R.id.country_spinner)
    val phoneEdit: TextInputEditText = root.findViewById(R.id.phone_edit)
    val birthdayPicker: DatePickerView = root.findViewById(R.id.birthday_picker)
    val maleButton: RadioButton = root.findViewById(R.id.male_button)
    val femaleButton: RadioButton = root.findViewById(R.id.female_button)
    /**
     * Two radio buttons and a check box; this binding sets no grouping between them.
     */
    val otherCheck: CheckBox = root.findViewById(R.id.other_check)
    val relationshipSpinner: BinnazSpinner = root.findViewById(R.id.relationship_spinner)
    val signSpinner: BinnazSpinner = root.findViewById(R.id.sign_spinner)
    val cityEdit: TextInputEditText = root.findViewById(R.id.city_edit)
    val occupationSpinner: BinnazSpinner = root.findViewById(R.id.occupation_spinner)
    val saveButton: Button = root.findViewById(R.id.save_button)
}
