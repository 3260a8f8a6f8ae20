/*
 * Collects a contact message (name, email, phone, subject text and an optional reading) and hands
 * it to ContactUsViewModel for sending. onCreate reads the reader-mode flag and binds the layout,
 * and onStart then wires the submit button, the view model observers, the subject list and the
 * reading dropdown. Readings arrive as a pair of pending and completed lists and fill one dropdown
 * in that order, and the clicked position is later mapped back to a reading id. After a send,
 * reader mode returns the result to the caller, while otherwise a dialog is shown that closes the
 * screen when dismissed.
 */
package com.weldetec.kahvefali.ui.settings.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityContactUsBinding
import com.weldetec.kahvefali.model.reading.UserReadings
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.profile.edit.ProfileEditViewModel
import com.weldetec.kahvefali.util.AppVersionHelper
import com.weldetec.kahvefali.util.EmailValidator
import com.weldetec.kahvefali.util.KeyboardUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ContactUsActivity : BaseActivity() {

    companion object {
        /**
         * The READER_ID extra is always set to true here, so a screen opened through this intent
         * runs in reader mode; any other intent defaults to false in onCreate.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ContactUsActivity::class.java).apply {
                putExtra("READER_ID", true)
            }
        }
    }

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private lateinit var binding: ActivityContactUsBinding

    /**
     * When true, a successful send passes the message back to the caller with RESULT_OK instead of
     * showing a dialog.
     */
    private var readerMode: Boolean = false
    private val contactViewModel: ContactUsViewModel by viewModels()
    private val profileViewModel: ProfileEditViewModel by viewModels()

    /**
     * The position clicked in the reading dropdown, counted across pending and then completed
     * entries; -1 means nothing was chosen, and the ticket is then sent with a null reading id.
     */
    private var selectedReadingIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readerMode = intent.getBooleanExtra("READER_ID", false)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_us)
        binding.apply {
            lifecycleOwner = this@ContactUsActivity
            viewModel = profileViewModel
            toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        contactViewModel.trackPageLoaded()
    }

    override fun onResume() {
        super.onResume()
        contactViewModel.trackContactUsView()
    }

    /**
     * This setup needs the binding made in onCreate, which always runs before onStart.
     */
    override fun onStart() {
        super.onStart()
        setupSubmitListener()
        observeViewModel()
        setSubjectItems()
        setupReadingDropdown()
    }

    private fun observeViewModel() {
        observeReadings()
        observeErrors()
        observeResult()
    }

    private fun observeReadings() {
        // The payload is indexed as two UserReadings, with pending at 0 and completed at 1; a null
        // payload hides the keyboard for the reading field instead of filling the dropdown.
        contactViewModel.readingsResult.observe(this, EventObserver {
            it?.let {
                val readingItems = arrayListOf<String>()
                readingItems += formatReadings(
                    it[0],
                    getString(R.string.reading_pending_label)
                )
                readingItems += formatReadings(
                    it[1],
                    getString(R.string.reading_completed_label)
                )
                setReadingItems(readingItems)
            } ?: KeyboardUtils.hide(binding.textInputReading)
        })
    }

    private fun observeErrors() {
        // A null error text falls back to the generic server warning.
        contactViewModel.errorMessage.observe(this, EventObserver { errorText ->
            messageDialogDispatcher.show(
                this,
                errorText ?: getString(R.string.warning_server_error)
            )
        })
    }

    private fun observeResult() {
        contactViewModel.sendResult.observe(this, EventObserver {
            when {
                readerMode -> {
                    val resultIntent = Intent().apply {
                        // The caller receives the send result under the "message" key.
                        putExtra("message", it)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
                else -> {
                    messageDialogDispatcher.show(
                        this,
                        it.orEmpty(),
                        onDismissListener = { finish() }
                    )
                }
            }
        })
    }

    private fun setupSubmitListener() {
        binding.submitButton.setOnClickListener {
            val email = binding.emailEdit.text.toString()

            // Only the email is validated before sending; the name, phone and message may be
            // empty.
            if (!EmailValidator.isValid(email)) {
                messageDialogDispatcher.show(this, getString(R.string.warning_email))
                return@setOnClickListener
            }

            val name = binding.nameEdit.text.toString()
            val phone = binding.phoneEdit.text.toString()
            // The message text is whatever the subject field holds, whether picked from the list
            // or typed.
            val message = binding.subjectAutoCompleteTextview.text.toString()
            val selectedReadingId = getSelectedReadingId()


            contactViewModel.sendTicket(
                AppVersionHelper.getVersion(this),
                name,
                email,
                phone,
                message,
                selectedReadingId
            )
        }
    }

    /**
     * Maps the flat dropdown position back to a reading id. For example, with 2 pending and 3
     * completed readings, index 3 fails the pending range check, so completedIndex is 3 - 2 = 1
     * and the id comes from completed entry 1. It returns null when no readings have arrived or
     * the index fits neither list.
     */
    private fun getSelectedReadingId(): String? {
        if (selectedReadingIndex == -1) return null

        val allReadings = contactViewModel.readingsResult.value?.peekContent()?.let { readings ->
            var selectedId: String? = null

            if (readings[0].isNotEmpty && selectedReadingIndex < readings[0].all.size) {
                selectedId = readings[0].all[selectedReadingIndex].readingId
            }

            // The dropdown lists pending readings first, then completed ones.
            if (selectedId == null && readings[1].isNotEmpty) {
                // Subtracting the pending count turns the flat position into an index within the
                // completed list.
                val completedIndex = selectedReadingIndex - readings[0].all.size
                if (completedIndex >= 0 && completedIndex < readings[1].all.size) {
                    selectedId = readings[1].all[completedIndex].readingId
                }
            }

            selectedId
        }

        return allReadings
    }

    private fun setSubjectItems() {
        binding.subjectAutoCompleteTextview.apply {
            setSimpleItems(resources.getStringArray(R.array.contact_us_subject))
            setDropDownBackgroundResource(R.color.white)
        }
    }

    private fun setReadingItems(readingItems: ArrayList<String>) {
        binding.readingAutoCompleteTextview.apply {
            setSimpleItems(readingItems.toTypedArray())
            setDropDownBackgroundResource(R.color.white)
        }
    }

    private fun setupReadingDropdown() {
        // Only the position is stored; the text in the field is never read back.
        binding.readingAutoCompleteTextview.setOnItemClickListener { _, _, position, _ ->
            selectedReadingIndex = position
        }
    }

    private fun formatReadings(readings: UserReadings, description: String): ArrayList<String> {
        val readingList = arrayListOf<String>()

        readings.all.map {
            // Each dropdown entry is the list label, a newline, and the reading's context-aware
            // text.
            readingList += "$description \n${it.toString(this)}"
        }

        return readingList
    }
}
