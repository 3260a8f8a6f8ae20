/*
 * Builds the screen where a user applies to become a reader, then sends the form and reports the
 * result. setupViews creates a scroll layout holding one content container, and stacks labels,
 * text inputs, an age dropdown, a country picker beside a phone field, a reading-type selector and
 * a send button, each pinned below the previous view with ViewConstraints. Pressing send runs
 * btnSendPressed, which checks email, dial code, phone number and reading types in that order and
 * stops at the first failure with a message dialog. Once all pass, it shows a loading indicator
 * and runs BecomeReaderUseCase in a lifecycleScope coroutine. It then shows the result message,
 * and the activity finishes only from the dialog callback after a success. Every view field is
 * lateinit and assigned in setupViews, so setupViews must run before the send button can be
 * pressed.
 */
package com.weldetec.kahvefali.ui.settings

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.data.repository.UserRepository
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.model.Result
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.weldetec.kahvefali.domain.user.BecomeReaderRequest
import com.weldetec.kahvefali.domain.user.BecomeReaderUseCase
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.EmailValidator
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.PhoneFormatter
import com.weldetec.kahvefali.util.UserInfoProvider
import com.weldetec.kahvefali.widget.CustomButton
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicator
import com.weldetec.kahvefali.widget.ReadingSelectionView
import com.weldetec.kahvefali.widget.ScrollLayout
import com.weldetec.kahvefali.widget.TextInputView
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView
import com.weldetec.kahvefali.widget.CountryPickerView
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher

/**
 * Relies on BaseSettingsActivity for the header, navigation bar, root content container, back
 * button and the analytics logger used below.
 */
class BecomeReaderActivity : BaseSettingsActivity() {

    /**
     * Injected through javax.inject; reading this lateinit field before injection has happened
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var becomeReaderUseCase: BecomeReaderUseCase

    /**
     * Used for every validation warning and for the final result dialog, always with this activity
     * as the host.
     */
    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    /**
     * Direct child of the root content, placed between the navigation bar and the bottom of the
     * screen; it holds viewContent.
     */
    private lateinit var viewScroll: ScrollLayout
    /**
     * Parent of every form view below; unlike the other view fields it is not private.
     */
    lateinit var viewContent: ContainerView

    private lateinit var lblTitlePersonalInfo: LabelView
    private lateinit var lblTitleContactInfo: LabelView
    private lateinit var lblTitleReadingTypes: LabelView
    private lateinit var lblTitleLanguages: LabelView

    /**
     * Read through cleanString when sending. Only email and phone are checked; name, city,
     * education, summary and languages go into the request as they are, even when empty.
     */
    private lateinit var txtFullname: TextInputView
    private lateinit var txtCity: TextInputView
    private lateinit var txtEducation: TextInputView
    private lateinit var txtReaderSummary: TextInputView
    private lateinit var txtEmail: TextInputView
    private lateinit var txtPhoneNumber: TextInputView
    private lateinit var txtLanguages: TextInputView

    /**
     * Its pickerData value is read when the request is built, not when the user picks.
     */
    private lateinit var pickerAge: DropdownPickerView
    /**
     * Supplies both the country code used for phone validation and the dial code prepended to the
     * stored number.
     */
    private lateinit var pickerCountry: CountryPickerView
    /**
     * Gives selectedReadingTypes for the empty check and selectedTitles for the request.
     */
    private lateinit var readingSelection: ReadingSelectionView

    /**
     * Its press action calls btnSendPressed.
     */
    private lateinit var btnSend: CustomButton

    /**
     * Validates on the main thread in a fixed order and returns at the first failure. Empty dial
     * code and empty reading selection also log a "Missing Field" analytics event. An invalid
     * email or phone only shows a warning. A network call starts only after all four checks pass.
     */
    private fun btnSendPressed() {
        // Read once here and reused in the request, so the email that passed validation is the one
        // sent.
        val email = txtEmail.cleanString

        // Invalid email returns before the country picker is even read.
        if (!EmailValidator.isValid(email)) {
            val warningMessage = getString(R.string.warning_email)
            messageDialogDispatcher.showMessage(this@BecomeReaderActivity, warningMessage)
            return
        }

        // The country code is what PhoneFormatter checks the local number against. The dial code
        // is what gets prepended to build the stored number.
        val phoneCountryCode = pickerCountry.selectedCountryCode
        val phoneNumberPrefix = pickerCountry.selectedCountryDialCode
        val phoneNumberPostfix = txtPhoneNumber.cleanString

        // An empty dial code stops the flow before PhoneFormatter runs, so the phone check always
        // has a dial code selected alongside it.
        if (phoneNumberPrefix.isEmpty()) {
            val warningMessage = getString(R.string.warning_country_code)
            messageDialogDispatcher.showMessage(this@BecomeReaderActivity, warningMessage)
            getAnalytics().logEvent("Missing Field", "Country Code")
            return
        }

        // The local part is checked against the selected country code, not against the dial code
        // or the joined number.
        if (!PhoneFormatter.isValid(phoneNumberPostfix, phoneCountryCode)) {
            val warningMessage = getString(R.string.warning_phone)
            messageDialogDispatcher.showMessage(this@BecomeReaderActivity, warningMessage)
            return
        }

        // Plain string concatenation with no separator; a dial code of "+90" and a local part of
        // "5321234567" give "+905321234567".
        val phoneNumber = phoneNumberPrefix + phoneNumberPostfix

        val readingSelectedCategories = readingSelection.selectedReadingTypes

        // An empty selection blocks sending, so the request always carries at least one chosen
        // reading type.
        if (readingSelectedCategories.isEmpty()) {
            val warningMessage = getString(R.string.warning_become_reader_reading)
            messageDialogDispatcher.showMessage(this@BecomeReaderActivity, warningMessage)
            getAnalytics().logEvent("Missing Field", "Fortune Types")
            return
        }

        // Shown before the coroutine starts and hidden only after execute returns.
        LoadingIndicator.getInstance().show(this)

        // lifecycleScope ties the coroutine to the activity lifecycle, so it is cancelled when the
        // activity is destroyed. It runs on the main dispatcher, which keeps the view reads below
        // on the UI thread.
        lifecycleScope.launch {
            // The user id is looked up inside the coroutine rather than during validation.
            val uid = UserInfoProvider.getUserId(this@BecomeReaderActivity)

            // These fields are read now, after validation, with no checks of their own.
            val readerName = txtFullname.cleanString
            val readerCity = txtCity.cleanString
            val readerEducation = txtEducation.cleanString
            val readerAgeGroup = pickerAge.pickerData.getValue()
            val readerSummary = txtReaderSummary.cleanString

            // Titles are sent, while selectedReadingTypes was only used for the empty check above.
            val readingTitles = readingSelection.selectedTitles
            val readerLanguages = txtLanguages.cleanString

            val request = BecomeReaderRequest(
                userID = uid,
                name = readerName,
                city = readerCity,
                education = readerEducation,
                ageGroup = readerAgeGroup,
                about = readerSummary,
                email = email,
                phoneNumber = phoneNumber,
                readingTitles = readingTitles,
                languages = readerLanguages
            )

            // Suspends until the use case returns a Result; the indicator is hidden right after.
            val result = becomeReaderUseCase.execute(request)
            LoadingIndicator.getInstance().hide()

            // Success shows result.data. An Error whose exception is a BinnazApiException shows
            // that exception's message. Any other error or other Result variant gives null.
            val dialogMessage = when (result) {
                is Result.Success -> result.data
                is Result.Error -> {
                    // The smart cast on result.exception makes its message available only for this
                    // exception type; other exceptions fall to null.
                    if (result.exception is BinnazApiException) {
                        result.exception.message
                    } else {
                        null
                    }
                }

                else -> null
            }

            // A null message becomes an empty string, so a dialog is still shown even when there
            // is nothing to say.
            messageDialogDispatcher.showMessage(this@BecomeReaderActivity, dialogMessage ?: "") {
                // This runs in the trailing callback passed to showMessage, so finishing or
                // logging happens through the dialog rather than immediately after the call.
                when (result) {
                    is Result.Error -> {
                        // On error the activity stays open with the form filled, so the user can
                        // press send again; the message code is logged as text.
                        getAnalytics().logEvent("Error", result.messageCode.toString())
                    }
                    is Result.Success -> finish()
                    else -> { /* No op */ }
                }
            }
        }
    }

    /**
     * Every view follows the same pattern: it is constructed with viewContent or the root as its
     * parent and a resource id, then a ViewConstraints copies the parent's constraints, connects
     * its edges, sets its size and applies the result back to the parent.
     */
    override fun setupViews() {
        super.setupViews()

        setupHeader()
        setNavigationTitle(R.string.title_become_reader)
        addBackButton()

        // All sizes are pixel values from DimensUtil.dpToPx, so the arithmetic below works in
        // pixels.
        val pickerHeight = DimensUtil.dpToPx(40)
        val fieldHeight = DimensUtil.dpToPx(50)
        val normalMargin = DimensUtil.dpToPx(15)
        val smallMargin = DimensUtil.dpToPx(5)
        val fullWidth = ContainerView.getScreenWidth()

        // Leaves one normal margin on each side; with a 1080 px screen and a 45 px margin, fields
        // are 990 px wide.
        val fieldWidth = fullWidth - 2 * normalMargin
        // Half of fieldHeight; used only as the send button's corner radius, so a 150 px field
        // height gives 75f.
        val fieldCornerRadius = fieldHeight / 2f

        viewScroll = ScrollLayout(
            context = this,
            parentView = getRootContent(),
            viewID = R.id.become_reader_view_scroll
        )
        // The scroll area starts at the navigation bar's bottom and fills the rest of the root;
        // matchConstraint lets its size follow those connections.
        ViewConstraints(viewScroll).apply {
            cloneFrom(getRootContent())
            connectEnd(getRootContent(), end())
            connectBottom(getRootContent(), bottom())
            connectTop(getNavigationBar(), bottom())
            connectStart(getRootContent(), start())
            setHeight(matchConstraint())
            setWidth(matchConstraint())
            applyTo(getRootContent())
        }

        viewContent = ContainerView(
            context = this,
            parentView = viewScroll,
            viewID = R.id.become_reader_view_content
        )
        // Only width and height are set for the content container; no edges are connected here.
        ViewConstraints(viewContent).apply {
            setWidth(matchConstraint())
            setHeight(wrapContent())
        }

        lblTitlePersonalInfo = LabelView(
            context = this,
            textResID = R.string.personal_info_label,
            font = FontProvider.getFont(this),
            textSize = 17f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            alignment = Gravity.START,
            parentView = viewContent,
            viewID = R.id.become_reader_lbl_title_personal_info
        )
        ViewConstraints(lblTitlePersonalInfo).apply {
            cloneFrom(viewContent)
            setHeight(DimensUtil.dpToPx(30))
            setWidth(wrapContent())
            // Integer arithmetic truncates: a 45 px margin gives 90 / 3 = 30, a 40 px margin gives
            // 80 / 3 = 26.
            connectTop(viewContent, top(), 2 * normalMargin / 3)
            connectStart(viewContent, start(), 2 * normalMargin / 3)
            applyTo(viewContent)
        }

        txtFullname = TextInputView(
            context = this,
            textResID = R.string.hint_full_name,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_full_name
        )
        ViewConstraints(txtFullname).apply {
            cloneFrom(viewContent)
            // Each field's top is tied to the previous view's bottom, so inserting or reordering a
            // view means updating the connectTop of the view that follows it.
            connectTop(lblTitlePersonalInfo, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        txtCity = TextInputView(
            context = this,
            textResID = R.string.hint_city,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_city
        )
        ViewConstraints(txtCity).apply {
            cloneFrom(viewContent)
            connectTop(txtFullname, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        txtEducation = TextInputView(
            context = this,
            textResID = R.string.hint_education,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_education
        )
        ViewConstraints(txtEducation).apply {
            cloneFrom(viewContent)
            connectTop(txtCity, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        txtReaderSummary = TextInputView(
            context = this,
            textResID = R.string.hint_about,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_reader_summary
        )
        ViewConstraints(txtReaderSummary).apply {
            cloneFrom(viewContent)
            connectTop(txtEducation, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        // Age groups come from UserRepository and become the dropdown's pickerData.
        val readerAgeGroups = UserRepository.getAgeGroups()

        pickerAge = DropdownPickerView(
            context = this,
            pickerData = readerAgeGroups,
            inputTextResID = R.string.picker_age,
            parentView = viewContent,
            viewID = R.id.become_reader_picker_age
        )
        ViewConstraints(pickerAge).apply {
            cloneFrom(viewContent)
            // A doubled small margin gives the shorter picker more space above it than the text
            // fields get.
            connectTop(txtReaderSummary, bottom(), smallMargin * 2)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(pickerHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        lblTitleContactInfo = LabelView(
            context = this,
            textResID = R.string.contact_info_label,
            font = FontProvider.getFont(this),
            textSize = 17f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            alignment = Gravity.START,
            parentView = viewContent,
            viewID = R.id.become_reader_lbl_title_contact_info
        )
        ViewConstraints(lblTitleContactInfo).apply {
            cloneFrom(viewContent)
            // Section labels use four small margins above to separate groups.
            connectTop(pickerAge, bottom(), smallMargin * 4)
            connectStart(viewContent, start(), 2 * normalMargin / 3)
            setHeight(DimensUtil.dpToPx(30))
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        txtEmail = TextInputView(
            context = this,
            textResID = R.string.hint_email,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_email
        )
        ViewConstraints(txtEmail).apply {
            cloneFrom(viewContent)
            connectTop(lblTitleContactInfo, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        pickerCountry = CountryPickerView(
            context = this,
            parentView = viewContent
        )
        // The picker has a fixed 100 dp width that phoneWidth below subtracts.
        ViewConstraints(pickerCountry).apply {
            cloneFrom(viewContent)
            connectTop(txtEmail, bottom(), smallMargin * 2)
            connectStart(viewContent, start(), normalMargin)
            setHeight(pickerHeight)
            setWidth(DimensUtil.dpToPx(100))
            applyTo(viewContent)
        }

        // Removes the left margin, the gap between picker and phone and the right margin, plus the
        // picker's width. With 1080 px, a 45 px margin and 100 dp as 300 px: 1080 - 135 - 300 =
        // 645.
        val phoneWidth = ContainerView.getScreenWidth() - 3 * normalMargin - DimensUtil.dpToPx(100)
        txtPhoneNumber = TextInputView(
            context = this,
            textResID = R.string.hint_phone,
            width = phoneWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_phone_number
        )
        // Brings up the phone keypad for the number field. PhoneFormatter still checks the value,
        // since this only affects the keyboard.
        txtPhoneNumber.txtInput.apply {
            inputType = InputType.TYPE_CLASS_PHONE
        }
        ViewConstraints(txtPhoneNumber).apply {
            cloneFrom(viewContent)
            // The phone field sits one small margin under the email field, while the picker sits
            // two, so the two side-by-side views are offset vertically.
            connectTop(txtEmail, bottom(), smallMargin)
            // Placed to the right of the country picker with a normal margin between them, on the
            // same row.
            connectStart(pickerCountry, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(phoneWidth)
            applyTo(viewContent)
        }

        lblTitleReadingTypes = LabelView(
            context = this,
            textResID = R.string.reading_methods_label,
            font = FontProvider.getFont(this),
            textSize = 17f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            alignment = Gravity.START,
            parentView = viewContent,
            viewID = R.id.become_reader_lbl_title_reading_types
        )
        ViewConstraints(lblTitleReadingTypes).apply {
            cloneFrom(viewContent)
            // The next section is anchored to the country picker's bottom, not the phone field's.
            connectTop(pickerCountry, bottom(), smallMargin * 4)
            connectStart(viewContent, start(), 2 * normalMargin / 3)
            setHeight(DimensUtil.dpToPx(30))
            setWidth(wrapContent())
            applyTo(viewContent)
        }

        // The id is assigned after construction through apply rather than as a constructor
        // argument.
        readingSelection = ReadingSelectionView(
            context = this,
            parentView = viewContent
        ).apply {
            id = R.id.become_reader_reading_selection
        }
        // With wrapContent on both axes, the selector's height decides where the languages section
        // starts.
        ViewConstraints(readingSelection).apply {
            cloneFrom(viewContent)
            connectTop(lblTitleReadingTypes, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            setHeight(wrapContent())
            setWidth(wrapContent())
            applyTo(viewContent)
        }

        lblTitleLanguages = LabelView(
            context = this,
            textResID = R.string.languages_label,
            font = FontProvider.getFont(this),
            textSize = 17f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            alignment = Gravity.START,
            parentView = viewContent,
            viewID = R.id.become_reader_lbl_title_languages
        )
        ViewConstraints(lblTitleLanguages).apply {
            cloneFrom(viewContent)
            // Follows readingSelection's bottom, so it moves with however tall the selector's
            // content makes it.
            connectTop(readingSelection, bottom(), smallMargin * 4)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(DimensUtil.dpToPx(30))
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        txtLanguages = TextInputView(
            context = this,
            textResID = R.string.hint_languages,
            width = fieldWidth,
            height = fieldHeight,
            parentView = viewContent,
            viewID = R.id.become_reader_txt_languages
        )
        ViewConstraints(txtLanguages).apply {
            cloneFrom(viewContent)
            connectTop(lblTitleLanguages, bottom(), smallMargin)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            setHeight(fieldHeight)
            setWidth(fieldWidth)
            applyTo(viewContent)
        }

        // White text over a pink-to-orange left-to-right gradient.
        val buttonTextColor = ContextCompat.getColor(this, R.color.white)
        val buttonBackgroundGradient = intArrayOf(
            ContextCompat.getColor(this, R.color.pink),
            ContextCompat.getColor(this, R.color.orange)
        )
        val buttonGradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT

        // Each press calls btnSendPressed.
        btnSend = CustomButton(
            context = this,
            textResID = R.string.button_send,
            font = FontProvider.getFont(this),
            textSize = 17f,
            textColor = buttonTextColor,
            gradient = buttonBackgroundGradient,
            gradientOrientation = buttonGradientOrientation,
            cornerRadius = fieldCornerRadius,
            onPressAction = { btnSendPressed() },
            parentView = viewContent,
            viewID = R.id.become_reader_btn_send
        )
        // No width is set; the button's horizontal extent comes from its start and end connections
        // and centering. Its bottom connection to viewContent closes the vertical chain that
        // begins at the first label's top.
        ViewConstraints(btnSend).apply {
            cloneFrom(viewContent)
            centerHorizontally(viewContent)
            connectTop(txtLanguages, bottom(), smallMargin * 4)
            connectBottom(viewContent, bottom(), smallMargin * 3)
            setHeight(fieldHeight)
            connectStart(viewContent, start(), normalMargin)
            connectEnd(viewContent, end(), normalMargin)
            applyTo(viewContent)
        }
    }

    /**
     * Views are built once per creation, right after the base activity's own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * Logs a screen view on every resume, including when the user returns from another screen or
     * app.
     */
    override fun onResume() {
        super.onResume()
        getAnalytics().logScreenView("Become A Reader")
    }

}
