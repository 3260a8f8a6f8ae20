/*
 * Builds and runs a contact form: a topic picker, an optional reading picker, name, email and
 * message fields, a character counter and a send button, stacked top to bottom in the content
 * layout. onCreate injects dependencies, builds the views, and then loads data, in that order,
 * because both steps use injected or lateinit fields set earlier. loadMainView fills name and
 * email from stored preferences and fetches pending and completed readings to fill the reading
 * picker. Tapping the message field opens a separate editor, and setMessage writes text back.
 * btnSendPressed checks the email, resolves the chosen reading, submits the form and shows the
 * result in a dialog.
 */
package com.weldetec.kahvefali.ui.settings.contact

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.more.ContactUsMessage
import com.weldetec.kahvefali.model.reading.UserReadings
import com.weldetec.kahvefali.data.repository.UserRepository
import com.weldetec.kahvefali.data.AppContainer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.weldetec.kahvefali.util.EmailValidator
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.UserInfoProvider
import com.weldetec.kahvefali.util.dp
import com.weldetec.kahvefali.domain.reading.GetUserReadingsUseCase
import com.weldetec.kahvefali.domain.shop.CheckFailedPurchasesUseCase
import com.weldetec.kahvefali.widget.CustomButton
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicator
import com.weldetec.kahvefali.widget.TextInputView
import com.weldetec.kahvefali.domain.user.ContactForm
import com.weldetec.kahvefali.domain.user.ContactFormUseCase
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher

/**
 * Views are built in code and placed by chaining each one's top to the bottom of the view above
 * it.
 */
class ContactActivity : BaseContactActivity() {

    @Inject
    lateinit var contactFormUseCase: ContactFormUseCase

    @Inject
    lateinit var getUserReadingsUseCase: GetUserReadingsUseCase

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    @Inject
    lateinit var externalScope: CoroutineScope

    @Inject
    lateinit var checkFailedPurchasesUseCase: CheckFailedPurchasesUseCase

    /**
     * Set in initViews; touching any of these views before initViews runs throws.
     */
    private lateinit var pickerTopic: DropdownPickerView
    private lateinit var pickerReading: DropdownPickerView
    private lateinit var txtFullName: TextInputView
    private lateinit var txtEmail: TextInputView
    private lateinit var txtMessage: TextInputView
    private lateinit var lblCount: LabelView

    /**
     * Set only when the matching fetch in loadMainView returns data; pending readings come first
     * in the reading picker's combined index.
     */
    private lateinit var pendingReadings: UserReadings
    private lateinit var completedReadings: UserReadings

    private fun updateCount() {
        // Formats the current message length against the 1000 limit, e.g. 250 characters gives
        // "250/1000".
        val count = String.format("%d/1000", this.txtMessage.txtInput.text?.length)
        lblCount.setText(count)
    }

    private fun loadMainView() {
        // Shown before the coroutine starts and hidden only at its end, so the indicator covers
        // both fetches.
        LoadingIndicator.getInstance().show(this)

        val user = appPreferences().user
        txtFullName.txtInput.setText(user?.name)
        txtEmail.txtInput.setText(user?.email)
        txtMessage.setHint(R.string.title_message)

        lifecycleScope.launch {
            // Cleared by either failed fetch, so one failure hides the picker even when the other
            // list loaded.
            var isReadingsLoaded = true

            getUserReadingsUseCase("waiting").getData()?.let {
                pendingReadings = it
            } ?: run {
                isReadingsLoaded = false
            }

            getUserReadingsUseCase("readed").getData()?.let {
                completedReadings = it
            } ?: run {
                isReadingsLoaded = false
            }

            when {
                // Tested first, so the other branches never read a reading list that was left
                // unset after a failed fetch.
                !isReadingsLoaded -> {
                    messageDialogDispatcher.showMessage(this@ContactActivity, getString(R.string.warning_server_error))
                    pickerReading.isVisible = false
                }

                // The picker appears if either list has entries; it is hidden when both are empty.
                pendingReadings.isNotEmpty || completedReadings.isNotEmpty -> {
                    pickerReading.setReadings(pendingReadings, completedReadings)
                    pickerReading.isVisible = true
                }

                else -> {
                    pickerReading.isVisible = false
                }
            }

            LoadingIndicator.getInstance().hide()
        }
    }

    /**
     * Passes the field's current hint and text so the editor starts from what is already typed.
     */
    private fun openMessageEditor() {
        val hint = this.txtMessage.hint
        val message = this.txtMessage.cleanString
        val data = ContactUsMessage(hint, message)
        startActivity(ContactMessageActivity.createIntent(this, data))
    }

    private fun btnSendPressed() {
        val email = this.txtEmail.cleanString

        // An invalid email stops sending before any network call or loading indicator.
        if (!EmailValidator.isValid(email)) {
            val warning = getString(R.string.warning_email)
            this.messageDialogDispatcher.showMessage(this, warning)
            return
        }

        // The picker index runs over pending readings, then completed ones. With 3 pending and 2
        // completed, index 4 maps to completed[4 - 3] = completed[1]. Index -1 means no selection,
        // and the form is sent with a null reading id.
        val readingId = if (pickerReading.selectedIndex != -1) {
            val reading = if (pickerReading.selectedIndex < pendingReadings.all.size) {
                pendingReadings.all[pickerReading.selectedIndex]
            } else {
                completedReadings.all[pickerReading.selectedIndex - pendingReadings.all.size]
            }
            reading.readingId
        } else {
            null
        }

        lifecycleScope.launch {
            LoadingIndicator.getInstance().show(this@ContactActivity)
            val data = ContactForm(
                UserInfoProvider.appVersion(this@ContactActivity),
                txtFullName.cleanString, email, txtMessage.cleanString,
                UserRepository.optionKey(pickerTopic.pickerData.selectedOption()),
                readingId)

            // The use case returns a Result instead of throwing, and the branches below read it.
            val result = contactFormUseCase(data)

            // Stays null for Result.Loading, which then shows an empty dialog message.
            var message: String? = null
            when (result) {
                is Result.Success -> {
                    message = result.data
                }

                is Result.Error -> {
                    // Uses the API exception's own message when there is one. Otherwise it falls
                    // back to the error's localized message, resolved through the app preferences.
                    message = if (result.exception is BinnazApiException) {
                        result.exception.message
                    } else {
                        null
                    }

                    if (message == null) {
                        message = result.errorMessage?.localizedMessage?.localString(appPreferences())
                    }
                }
                Result.Loading -> {}
            }

            // Success closes this screen from the dialog callback; an error logs its messageCode
            // to analytics instead.
            this@ContactActivity.messageDialogDispatcher.showMessage(this@ContactActivity, message ?: "") {
                if (result is Result.Success) {
                    finish()
                } else if (result is Result.Error){
                    analytics().logEvent("Error", result.messageCode.toString())
                }
            }
            // Runs as soon as showMessage returns, whatever the result.
            LoadingIndicator.getInstance().hide()
        }
    }

    /**
     * Public way to replace the message text; it also refreshes the counter so the two stay in
     * sync.
     */
    fun setMessage(message: String) {
        this.txtMessage.setText(message)
        updateCount()
    }

    override fun initViews() {
        // The base views, header and content layout, must exist first, since every view below is
        // constrained to them.
        super.initViews()
        setupNavigationBar()
        setNavigationTitle(R.string.title_contact_us)
        addBackButton()

        val pickerHeight = 40.dp
        val fieldHeight = 50.dp
        val sideMargin = 30.dp
        val verticalGap = 20.dp
        // Full screen width minus 30dp of margin on each side; a 360dp-wide screen gives 300dp.
        val constraintWidth = ContainerView.screenWidth() - (sideMargin * 2)
        // Half the field height, so the send button, which is fieldHeight tall, gets fully rounded
        // ends.
        val cornerRadius = fieldHeight.toFloat() / 2

        val topics = UserRepository.contactTopics(this)
        pickerTopic = DropdownPickerView(this, topics, R.string.picker_topic, contentLayout())
        with(ViewConstraints(pickerTopic)) {
            addTo(contentLayout())
            setWidth(constraintWidth)
            setHeight(pickerHeight)
            connectStart(contentLayout(), startSide, sideMargin)
            connectTop(headerView(), bottomSide, verticalGap)
            connectEnd(contentLayout(), endSide, sideMargin)
            applyTo(contentLayout())
        }

        // Created with no options; loadMainView fills it through setReadings after the fetches
        // finish.
        pickerReading = DropdownPickerView(this, contentLayout())
        with(ViewConstraints(pickerReading)) {
            addTo(contentLayout())
            setWidth(constraintWidth)
            setHeight(pickerHeight)
            connectStart(contentLayout(), startSide, sideMargin)
            connectTop(pickerTopic, bottomSide, verticalGap)
            connectEnd(contentLayout(), endSide, sideMargin)
            applyTo(contentLayout())
        }

        txtFullName = TextInputView(this, R.string.hint_full_name, constraintWidth, fieldHeight, contentLayout())
        with(ViewConstraints(txtFullName)) {
            addTo(contentLayout())
            centerHorizontally(contentLayout())
            connectTop(pickerReading, bottomSide, verticalGap)
            connectStart(contentLayout(), startSide, sideMargin)
            connectEnd(contentLayout(), endSide, sideMargin)
            setHeight(fieldHeight)
            setWidth(constraintWidth)
            applyTo(contentLayout())
        }

        txtEmail = TextInputView(this, R.string.hint_email, constraintWidth, fieldHeight, contentLayout())
        with(ViewConstraints(txtEmail)) {
            addTo(contentLayout())
            centerHorizontally(contentLayout())
            connectTop(txtFullName, bottomSide, verticalGap)
            connectStart(contentLayout(), startSide, sideMargin)
            connectEnd(contentLayout(), endSide, sideMargin)
            setHeight(fieldHeight)
            setWidth(constraintWidth)
            applyTo(contentLayout())
        }

        // Has no hint here; loadMainView sets it, and openMessageEditor forwards it.
        txtMessage = TextInputView(this, width = constraintWidth, height = fieldHeight, viewGroup = contentLayout())
        with(ViewConstraints(txtMessage)) {
            addTo(contentLayout())
            centerHorizontally(contentLayout())
            connectTop(txtEmail, bottomSide, verticalGap)
            connectStart(contentLayout(), startSide, sideMargin)
            connectEnd(contentLayout(), endSide, sideMargin)
            setHeight(fieldHeight)
            setWidth(constraintWidth)
            applyTo(contentLayout())
        }

        // Covers the message field so a tap opens the full message editor
        val messageEditorButton = CustomButton(this, { openMessageEditor() }, contentLayout())
        with(ViewConstraints(messageEditorButton)) {
            addTo(contentLayout())
            // All four edges are pinned to txtMessage, so the button exactly covers the field.
            connectTop(txtMessage, topSide)
            connectStart(txtMessage, startSide)
            connectEnd(txtMessage, endSide)
            connectBottom(txtMessage, bottomSide)
            applyTo(contentLayout())
        }

        // Right-aligned under the message field; only updateCount writes its text.
        lblCount = LabelView(this, FontProvider.regular(this), 13f, ContextCompat.getColor(this, R.color.dark_blue), Gravity.END, contentLayout())
        with(ViewConstraints(lblCount)) {
            addTo(contentLayout())
            connectStart(contentLayout(), startSide, sideMargin)
            connectEnd(contentLayout(), endSide, sideMargin)
            // verticalGap / 5 gives a 4dp gap below the message field.
            connectTop(txtMessage, bottomSide, verticalGap / 5)
            setHeight(fieldHeight / 2)
            applyTo(contentLayout())
        }

        // Pill-shaped button with a left-to-right gradient from pink to orange; a tap calls
        // btnSendPressed.
        val actionButton = CustomButton(this, R.string.button_send, FontProvider.bold(this), 17f, ContextCompat.getColor(this, R.color.white), intArrayOf(ContextCompat.getColor(this, R.color.pink), ContextCompat.getColor(this, R.color.orange)), GradientDrawable.Orientation.LEFT_RIGHT, cornerRadius, { btnSendPressed() }, contentLayout())
        with(ViewConstraints(actionButton)) {
            addTo(contentLayout())
            centerHorizontally(contentLayout())
            // Sits 4dp below the counter, which ends the vertical chain.
            connectTop(lblCount, bottomSide, verticalGap / 5)
            connectStart(contentLayout(), startSide, sideMargin)
            connectEnd(contentLayout(), endSide, sideMargin)
            setHeight(fieldHeight)
            applyTo(contentLayout())
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection must come before initViews and loadMainView, which use the injected use cases
        // and dialog dispatcher.
        AppContainer.component().inject(this)

        initViews()
        loadMainView()

        // Runs on the injected scope instead of lifecycleScope, so its lifetime follows that scope
        // rather than this screen. Its result is not used here.
        externalScope.launch {
            checkFailedPurchasesUseCase(Unit)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, including returns from the message editor.
        analytics().logScreen("Contact Us")
    }
}
