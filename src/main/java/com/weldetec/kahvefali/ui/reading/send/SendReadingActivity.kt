/*
 * Runs the final send screen. onCreate either starts a session through SendReadingViewModel or
 * shows one passed in the intent. showSession fills in the reader, price and language choices, and
 * stores the session in AppContainer for the question and terms screens. Timer texts update the
 * session label, and a null text ends the session. Sending runs confirmSend, then retrySend, which
 * uploads the photos one at a time and counts down AppContainer.pendingCount, so a retry resumes
 * at the failed photo. sendReading follows.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.ReadingSession
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.PhotoUploadParameters
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingParameters
import com.weldetec.kahvefali.model.reading.ReadingQuestionData
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.DialogFactory
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.dp
import com.weldetec.kahvefali.widget.CustomButton
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicator
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.alertview.AlertView
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The last step of sending a reading: the reader and price, the method (text or voice) and language
 * of the answer, the question (written on [SendReadingQuestionActivity]) and the terms. Sending
 * uploads the photos, then sends the reading, and the server takes its credits. A question reading
 * starts its session here; photo and card readings come with theirs started.
 */
class SendReadingActivity : BaseReadingActivity() {
    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    val viewModel: SendReadingViewModel by viewModels()
    val analytics get() = firebaseTracker

    /**
     * -1 when the intent carries no reader ID.
     */
    private val readerId get() = intent.getIntExtra(READER_ID, -1)
    /**
     * Throws if the extra is missing; createIntent always puts one.
     */
    private val readingTypeKey get() = intent.getSerializableExtra(READING_TYPE_KEY) as ReadingType.ReadingTypeKey
    /**
     * A missing or wrongly typed extra falls back to empty parameters; each access reads the
     * intent again.
     */
    private val readingParameters get() = intent.getSerializableExtra(READING_PARAMETERS) as? ReadingParameters ?: ReadingParameters()
    /**
     * Null until a session is shown. While it is null, question, terms, send, extend and the
     * server call in endSession all do nothing.
     */
    private var session: StartReadingResponse? = null

    private lateinit var column: LinearLayout
    private lateinit var lblSessionTime: LabelView
    private lateinit var lblReader: LabelView
    private lateinit var languageRow: LinearLayout
    private lateinit var lblQuestion: LabelView
    /**
     * Each button's tag holds its ReadingMethod; in languageButtons it holds the language code.
     * The press handlers read the tag back.
     */
    private val methodButtons = ArrayList<CustomButton>()
    private val languageButtons = ArrayList<CustomButton>()
    /**
     * alert holds the current send, retry or back dialog. extendAlert holds the offer of more
     * time, kept apart so that countdown ticks update it instead of opening another.
     */
    private var alert: AlertView? = null
    private var extendAlert: AlertView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered as the current activity; onDestroy clears this only if no other activity has
        // taken its place since.
        AppContainer.instance.currentActivity = this
        viewModel.selectedReadingType = readingTypeKey
        // The view model keeps the photos that retrySend uploads later.
        viewModel.photos = readingParameters.selectedPhotoList
        setupViews()
        observeViewModel()
        val started = intent.getSerializableExtra(START_RESPONSE) as? StartReadingResponse
        // No session came from the previous screen, so one starts here. Loading stays on until
        // startedSession fires and showSession runs.
        if (started == null) {
            LoadingIndicator.instance.show(this)
            viewModel.startSession(StartReadingUseCaseParameters(readingTypeKey, readerId))
        } else {
            showSession(started)
            // Resumes from the time left in ReadingSession when one is stored; otherwise the timer
            // starts fresh.
            ReadingSession.getInstance().remainingTime?.let { viewModel.startReadingTimer(it) } ?: viewModel.startReadingTimer()
        }
    }

    override fun onResume() {
        super.onResume()
        tracker().trackScreen("Send Reading")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AppContainer.instance.currentActivity === this) AppContainer.instance.currentActivity = null
    }

    override fun setupViews() {
        super.setupViews()
        setupHeader()
        setupBackground()
        // No title is set when the reading type has no offline name.
        ReadingType.ReadingTypeKey.getOfflineName(readingTypeKey)?.let { setNavigationTitle(it) }
        column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
        }
        val scroll = ScrollView(this).apply { addView(column) }
        contentContainer.addView(scroll)
        // Constrains the scroll view to the full content container, so the column scrolls when it
        // is taller than the screen.
        ViewConstraints(scroll).apply {
            attachTo(contentContainer)
            setWidth(matchConstraint())
            setHeight(matchConstraint())
            centerHorizontally(contentContainer)
            topTo(contentContainer, top)
            bottomTo(contentContainer, bottom)
            applyTo(contentContainer)
        }
        lblSessionTime = label(null, 18f, R.color.orange).apply { id = R.id.session_timer_text }
        lblReader = label(null, 16f, R.color.dark_blue)
        label(getString(R.string.reading_method_label), 14f, R.color.dark_gray)
        val methodRow = row()
        // Text comes first, so the preselection at the end makes it the default method.
        listOf(ReadingMethod.TEXT, ReadingMethod.AUDIO).forEach { method ->
            methodButtons.add(choice(methodRow, getString(ReadingMethod.getName(method)), method, MethodButtonHandler(this)))
        }
        label(getString(R.string.reading_language_label), 14f, R.color.dark_gray)
        languageRow = row()
        lblQuestion = label(getString(R.string.reading_question_hint), 16f, R.color.dark_blue).apply {
            id = R.id.send_reading_question
            setOnClickListener { openQuestion() }
        }
        label(getString(R.string.send_reading_terms), 14f, R.color.purple).apply {
            id = R.id.send_reading_terms
            setOnClickListener { openTerms() }
        }
        column.addView(Button(this).apply {
            id = R.id.send_reading_button
            setText(R.string.send)
            setOnClickListener { onSendPressed() }
        })
        // Preselects text so that readingMethod is set before any tap.
        btnMethodPressed(methodButtons.first())
    }

    private fun label(text: String?, size: Float, color: Int) =
        LabelView(this, text, null, FontProvider.regular(this), size, ContextCompat.getColor(this, color), Gravity.START, column)
            .apply { setPadding(0, 8.dp, 0, 8.dp) }

    /**
     * Each row is added to column as soon as it is made, so its place follows the call order in
     * setupViews.
     */
    private fun row() = LinearLayout(this).also { column.addView(it) }

    /**
     * The value goes in the tag for the handler to read, and the button joins its row at once.
     */
    private fun choice(row: LinearLayout, text: String, value: Any, onPressed: (CustomButton) -> Unit) =
        CustomButton(this).apply {
            this.text = text
            tag = value
            setOnClickListener { onPressed(this) }
            row.addView(this)
        }

    private fun observeViewModel() {
        // Only the end of loading is handled here; the indicator is shown directly wherever work
        // starts.
        viewModel.loading.observe(this, EventObserver { if (!it) LoadingIndicator.instance.hide(this) })
        viewModel.startedSession.observe(this, EventObserver(::showSession))
        // Any error stops the timers and closes the screen once the message is dismissed. A null
        // message shows the generic warning.
        viewModel.errorMessage.observe(this, EventObserver { message ->
            LoadingIndicator.instance.hide(this)
            viewModel.stopTimers()
            messageDialogDispatcher.showMessage(this, message ?: getString(R.string.warning_error)) { finish() }
        })
        // Any reply to the extension request, whatever its result, hides loading and closes the
        // offer.
        viewModel.extendResult.observe(this, EventObserver {
            LoadingIndicator.instance.hide(this)
            extendAlert?.dismiss()
        })
        viewModel.readingResult.observe(this, EventObserver { result ->
            LoadingIndicator.instance.hide(this)
            messageDialogDispatcher.showMessage(this, result.message ?: getString(R.string.warning_error), PermissionResultHandler(result, this))
        })
        // Null ends the session: its time ran out, or the offer of more time did.
        viewModel.sessionCountdownText.observe(this) { time ->
            if (time == null) {
                messageDialogDispatcher.showMessage(this, getString(R.string.session_end_description))
                endSession()
            } else {
                lblSessionTime.text = time
            }
        }
        viewModel.extensionCountdownText.observe(this) { time ->
            if (time == null) {
                endSession()
            } else {
                // The offer opens only once; later ticks just rewrite its button with the new
                // time. It closes through extendSession, endSession or extendResult.
                if (extendAlert?.isShown != true) {
                    extendAlert = DialogFactory.createAlert(
                        this, getString(R.string.session_extend_description), getString(R.string.button_extend, time),
                        ::extendSession, getString(R.string.button_dismiss), ::endSession, false
                    )
                }
                extendAlert?.setConfirmButtonText(getString(R.string.button_extend, time))
            }
        }
    }

    /** Shows the reader of the started session, its price and the languages the reader answers in. */
    private fun showSession(response: StartReadingResponse) {
        session = response
        lblReader.text = getString(R.string.send_reading_reader, response.reader.name, response.reader.credit)
        // A reader with a null or empty language list gets one button. It uses the stored app
        // language, or the device language when none is stored; for example, code "de" shows as
        // "German" on an English device.
        val languages = response.reader.languages.orEmpty().ifEmpty {
            val code = language.language ?: Locale.getDefault().language
            listOf(Language(0, Locale(code).displayLanguage, code))
        }
        // Buttons are appended, not replaced.
        languages.forEach { languageButtons.add(choice(languageRow, it.name, it.code, LangButtonHandler(this))) }
        // first() would throw on an empty list, which the fallback above rules out.
        btnLangPressed(languageButtons.first())
        storeSession()
    }

    /** Hands the session to the screens before and after this one: its reader, reading and time left. */
    private fun storeSession() {
        // Null when ReadingSession holds no time left, and then null is stored.
        val timeLeft = ReadingSession.getInstance().remainingTime?.toInt()
        AppContainer.instance.apply {
            sessionTime = timeLeft
            sessionId = timeLeft
            sessionReaderId = this@SendReadingActivity.readerId
            readerId = this@SendReadingActivity.readerId
            readingId = session?.readingId
        }
    }

    fun btnMethodPressed(button: CustomButton) {
        // Selection is exclusive: only the pressed button stays selected.
        methodButtons.forEach { it.isSelected = it === button }
        // The cast holds because setupViews tags every method button with a ReadingMethod.
        viewModel.readingMethod = button.tag as ReadingMethod
    }

    fun btnLangPressed(button: CustomButton) {
        languageButtons.forEach { it.isSelected = it === button }
        viewModel.language = button.tag as String
    }

    fun setQuestionText(text: String) {
        viewModel.question = text
        // A blank question shows the hint again while the view model keeps the blank text, so send
        // still warns.
        lblQuestion.text = text.ifBlank { getString(R.string.reading_question_hint) }
    }

    private fun openQuestion() {
        // Nothing opens before the session has a reading ID.
        val readingId = session?.readingId ?: return
        // Stored again so the next screen reads the latest time left.
        storeSession()
        // The current question is passed in so editing starts from it, with QUESTION_LIMIT (500)
        // as its limit.
        val question = ReadingQuestionData(getString(R.string.reading_question_hint), viewModel.question, QUESTION_LIMIT)
        // Both screens use REQUEST_NEXT, and onActivityResult only looks at the result code.
        startActivityForResult(SendReadingQuestionActivity.createIntent(this, question, readerId, readingTypeKey, readingId), REQUEST_NEXT)
    }

    private fun openTerms() {
        val readingId = session?.readingId ?: return
        storeSession()
        startActivityForResult(TermsActivity.newIntent(this, readerId, readingTypeKey, readingId), REQUEST_NEXT)
    }

    private fun onSendPressed() {
        // No price means no session yet, so send does nothing.
        val price = session?.reader?.credit ?: return
        // Checked before the confirmation, so a blank question never reaches the confirm step.
        if (viewModel.question.isBlank()) {
            messageDialogDispatcher.showMessage(this, getString(R.string.warning_question))
            analytics.track("Missing Field", "Question")
            return
        }
        alert = DialogFactory.createAlert(
            this, getString(R.string.send_reading_confirm, price), getString(R.string.button_yes), ConfirmSendAction(this),
            getString(R.string.no_cancel), CancelSendAction(this), false
        )
    }

    /** Sends the reading as filled in: its photos first. */
    fun confirmSend() {
        val readingId = session?.readingId ?: return
        // Parked in AppContainer together with the count of photos still to upload, so retrySend
        // can pick up where a failed upload stopped. Text is used when no method is set.
        AppContainer.instance.pendingReading = SendReadingParameters(
            readingId, readerId, readingTypeKey, viewModel.readingMethod ?: ReadingMethod.TEXT, viewModel.language,
            viewModel.question, readingParameters.cards, readingParameters.deckType
        )
        // Starts at the number of photos and counts down in retrySend as each upload succeeds.
        AppContainer.instance.pendingCount = viewModel.photos.size
        retrySend()
    }

    /** Uploads the photos not uploaded yet, then sends the pending reading; a failed upload offers another try. */
    fun retrySend() {
        alert?.dismiss()
        // Nothing happens unless confirmSend has stored a reading.
        val reading = AppContainer.instance.pendingReading ?: return
        LoadingIndicator.instance.show(this)
        lifecycleScope.launch {
            val photos = viewModel.photos
            // Example with 3 photos: a pendingCount of 3 uploads number 1, from photos[0]. If
            // number 2 fails, the count stays at 2, and a retry starts again at 3 - 2 + 1 = 2.
            while (AppContainer.instance.pendingCount > 0) {
                val number = photos.size - AppContainer.instance.pendingCount + 1
                val upload = PhotoUploadParameters(reading.readingId, number, uploadPath(photos[number - 1].path))
                // Any result other than success stops the loop and offers retry or dismiss.
                // Dismiss keeps the pending reading and the count, so a later confirm starts over
                // from the first photo.
                if (viewModel.uploadPhoto(upload) !is Result.Success) {
                    LoadingIndicator.instance.hide(this@SendReadingActivity)
                    alert = DialogFactory.createAlert(
                        this@SendReadingActivity, getString(R.string.warning_photo_upload), getString(R.string.button_retry),
                        RetryAction(this@SendReadingActivity), getString(R.string.button_dismiss), CancelSendAction(this@SendReadingActivity), false
                    )
                    return@launch
                }
                AppContainer.instance.pendingCount--
            }
            // Runs only after every photo is up; its result comes back through readingResult.
            viewModel.sendReading(reading)
        }
    }

    /** Leaves the reading unsent for now; the screen stays as it was. */
    fun cancelSend() {
        alert?.dismiss()
    }

    /** The file of a photo to upload: a picked or captured photo's URI is copied to one first. */
    private fun uploadPath(path: String): String {
        // A plain path has no scheme and is used as it is, and a file URI gives its path. Any
        // other URI, such as a content URI, is copied into a temporary file in cacheDir.
        val uri = Uri.parse(path)
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path.orEmpty()
        val file = File.createTempFile("photo", ".jpg", cacheDir)
        // If the resolver gives no stream, the empty temporary file is returned.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    private fun extendSession() {
        val readingId = session?.readingId ?: return
        // The extension countdown stops first, so it cannot reach null and end the session while
        // the request is out.
        viewModel.stopExtendTimer()
        LoadingIndicator.instance.show(this)
        viewModel.extendSession(ExtendSessionParameters(readingTypeKey, readerId, readingId))
    }

    /** Ends the session here and on the server; the screens before this one close too. */
    private fun endSession() {
        // Session data is cleared, and RESULT_OK tells the calling screen to close as well, all
        // before any server call.
        viewModel.clearSession()
        setResult(RESULT_OK)
        finish()
        // Without a reading ID only the local session ends.
        val readingId = session?.readingId ?: return
        // Launched in GlobalScope so the request is not tied to this activity, which finish has
        // already ended.
        GlobalScope.launch { viewModel.endSession(EndSessionParams(readingTypeKey, readerId, readingId)) }
    }

    /** Back asks whether to end the session, except while the offer of more time is shown. */
    override fun onBackPressed() {
        // Back does nothing while the offer is shown; its own buttons decide.
        if (extendAlert?.isShown == true) return
        // Here the confirm button reads "No" and only dismisses, while the second button reads
        // "Yes" and ends the session.
        alert = DialogFactory.createAlert(
            this, getString(R.string.warning_end_session), getString(R.string.button_no), { alert?.dismiss() },
            getString(R.string.button_yes), ::endSession, false
        )
    }

    /** The question or terms screen ended the session: this screen closes, and the ones before it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the question or terms screen means the session ended there. Any other
        // result, such as back, keeps this screen open.
        if (resultCode == RESULT_OK) {
            viewModel.stopTimers()
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val READER_ID = "READER_ID"
        private const val READING_TYPE_KEY = "READING_TYPE_KEY"
        private const val START_RESPONSE = "START_RESPONSE"
        private const val READING_PARAMETERS = "READING_PARAMETERS"
        /**
         * Shared by the question and terms screens, since both are handled the same way.
         */
        private const val REQUEST_NEXT = 1
        private const val QUESTION_LIMIT = 500

        /** [startReadingResponse] is the session the photo or card screen started; without it this screen starts one. */
        fun createIntent(
            context: Context,
            readerId: Int,
            readingTypeKey: ReadingType.ReadingTypeKey,
            startReadingResponse: StartReadingResponse? = null,
            readingParameters: ReadingParameters = ReadingParameters()
        ) = Intent(context, SendReadingActivity::class.java).apply {
            putExtra(READER_ID, readerId)
            putExtra(READING_TYPE_KEY, readingTypeKey)
            // A null response goes in as a null extra, which onCreate reads as a sign to start a
            // session.
            putExtra(START_RESPONSE, startReadingResponse)
            putExtra(READING_PARAMETERS, readingParameters)
        }
    }
}
