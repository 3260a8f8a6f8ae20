/*
 * Edits the user's profile through ProfileEditViewModel, which holds every field's value. On
 * create, each field is filled from the view model and then writes back on every change. The view
 * model's LiveData and events drive the loading view, gender buttons, date picker, messages and
 * photo. The photo dialog offers add or replace, which picks an image and uploads it as Base64,
 * and remove, which shows only when a photo exists. Saving calls updateProfile, and dismissing its
 * message closes the screen.
 */
package com.weldetec.kahvefali.ui.profile.edit

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityProfileEditBinding
import com.weldetec.kahvefali.databinding.UserProfilePhotoAddRemoveDialogBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import javax.inject.Inject

/** The profile edit screen: the user's fields, saved by [ProfileEditViewModel], and the profile photo. */
class ProfileEditActivity : BaseActivity() {

    /**
     * lateinit, so using it before injection throws.
     */
    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private val viewModel: ProfileEditViewModel by viewModels()
    private lateinit var binding: ActivityProfileEditBinding

    /**
     * A cancelled pick gives a null uri and nothing is uploaded. use closes the stream after all
     * its bytes are read.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { contentResolver.openInputStream(it) }?.use {
            // Sends the whole image as one Base64 string without line breaks; every 3 bytes become
            // 4 characters.
            viewModel.uploadPhoto(Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned here, before any of the methods below read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_edit)
        binding.toolbar.setNavigationOnClickListener { finish() }
        bindFields()
        observeViewModel()
        showPhoto()
    }

    private fun bindFields() = with(binding) {
        // Each text is set before its listener is added, so filling a field does not write the
        // same value straight back.
        nameEdit.setText(viewModel.name)
        nameEdit.doAfterTextChanged { viewModel.name = it.toString() }
        emailEdit.setText(viewModel.email)
        emailEdit.doAfterTextChanged { viewModel.email = it.toString() }
        phoneEdit.setText(viewModel.localPhone)
        phoneEdit.doAfterTextChanged { viewModel.localPhone = it.toString() }
        cityEdit.setText(viewModel.city)
        cityEdit.doAfterTextChanged { viewModel.city = it.toString() }

        countrySpinner.hint = getString(R.string.profile_country_code)
        countrySpinner.list = viewModel.countryNames
        countrySpinner.selectedTitleList = viewModel.dialCodes
        // Uses the view model's index, or -1 when none is set.
        countrySpinner.selection = viewModel.selectedCountryIndex.value ?: -1
        countrySpinner.onChangeAction = viewModel::setSelectedCountryIndex

        relationshipSpinner.hint = getString(R.string.profile_relationship)
        relationshipSpinner.list = viewModel.relationships
        relationshipSpinner.selection = viewModel.relationship.value ?: -1
        relationshipSpinner.onChangeAction = viewModel::setRelationship

        signSpinner.hint = getString(R.string.profile_sign)
        // The sign names come from a string array resource, and the view model keeps only the
        // chosen index.
        signSpinner.list = resources.getStringArray(R.array.signs).toList()
        signSpinner.selection = viewModel.sign.value ?: -1
        signSpinner.onChangeAction = viewModel::setSign

        occupationSpinner.hint = getString(R.string.profile_occupation)
        occupationSpinner.list = viewModel.occupations
        // Occupation is stored as text, so its index is looked up. indexOf gives -1 when it is
        // null or not in the list.
        occupationSpinner.selection = viewModel.occupations.indexOf(viewModel.occupation)
        // An index outside the list stores null.
        occupationSpinner.onChangeAction = { viewModel.occupation = viewModel.occupations.getOrNull(it) }

        birthdayPicker.hint = getString(R.string.profile_birthday)
        viewModel.birthday.value?.let(birthdayPicker::setDate)
        // Editable only when the user is loaded and canChangeBirthday is true. A null user leaves
        // the field locked.
        birthdayPicker.editable = viewModel.user?.canChangeBirthday == true
        birthdayPicker.onChangeAction = viewModel::updateBirthday
        // The tap goes to the view model, which answers with datePickerEvent, observed below.
        birthdayPicker.setOnClickListener { viewModel.openDatePicker() }

        maleButton.setOnClickListener { viewModel.selectMale() }
        femaleButton.setOnClickListener { viewModel.selectFemale() }
        otherCheck.isChecked = viewModel.isOther
        // Set before the listener is added, so the initial value is not written back.
        otherCheck.setOnCheckedChangeListener { _, checked -> viewModel.isOther = checked }

        profilePhoto.setOnClickListener { showPhotoDialog() }
        saveButton.setOnClickListener { viewModel.updateProfile() }
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { binding.loading.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.maleState.observe(this) { binding.maleButton.isChecked = it }
        viewModel.femaleState.observe(this) { binding.femaleButton.isChecked = it }
        viewModel.datePickerEvent.observe(this, EventObserver { binding.birthdayPicker.showDatePicker(supportFragmentManager) })
        // Warnings arrive as string resource ids and are resolved here.
        viewModel.warningResId.observe(this, EventObserver { messageDialogDispatcher.show(this, getString(it)) })
        viewModel.errorMessage.observe(this, EventObserver { messageDialogDispatcher.show(this, it) })
        // A null message shows the generic server error text.
        viewModel.message.observe(this, EventObserver { messageDialogDispatcher.show(this, it ?: getString(R.string.warning_server_error)) })
        // The update's own message; the screen closes with it.
        viewModel.updateMessage.observe(this, EventObserver { messageDialogDispatcher.show(this, it, onDismiss = ::finish) })
        // Posted once the photo is uploaded or removed.
        viewModel.photoChangedEvent.observe(this, EventObserver { showPhoto() })
    }

    private fun showPhoto() {
        // Reads the user the view model holds at call time. The placeholder shows while the image
        // loads.
        Glide.with(this).load(viewModel.user?.profilePhoto).placeholder(R.drawable.photo_placeholder).into(binding.profilePhoto)
    }

    private fun showPhotoDialog() {
        // Inflated without a parent, because the dialog receives the view through setContentView.
        val dialogBinding = DataBindingUtil.inflate<UserProfilePhotoAddRemoveDialogBinding>(
            LayoutInflater.from(this), R.layout.user_profile_photo_add_remove_dialog, null, false
        )
        val dialog = AppCompatDialog(this)
        // A null user, or a null or empty photo URL, counts as no photo. The add text then shows
        // and the remove button is hidden.
        val hasPhoto = !viewModel.user?.profilePhoto.isNullOrEmpty()
        dialogBinding.addPhotoButton.setText(if (hasPhoto) R.string.profile_photo_replace else R.string.profile_photo_add)
        dialogBinding.removePhotoButton.visibility = if (hasPhoto) View.VISIBLE else View.GONE
        dialogBinding.addPhotoButton.setOnClickListener {
            // Each choice closes the dialog before acting.
            dialog.dismiss()
            // Limits the picker to images.
            pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        dialogBinding.removePhotoButton.setOnClickListener {
            dialog.dismiss()
            viewModel.removeProfilePhoto()
        }
        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }
}
