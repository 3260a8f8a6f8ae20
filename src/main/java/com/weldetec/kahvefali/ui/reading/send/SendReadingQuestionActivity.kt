/*
 * Lets the user edit a reading question while a timed session with a reader is running. The intent
 * extras carry the question, reader id, reading type key and reading id. onCreate builds the
 * labels in setupLayout, binds the editor and the view model's two time streams in setupViews,
 * then starts the session timer from the time stored in AppContainer. Extend ticks raise one alert
 * that either extends the session through the extend use case or ends it. Ending clears the shared
 * session state, returns RESULT_OK and sends the end request, while submitting passes the text to
 * the current SendReadingActivity and closes.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.EndSessionUseCase
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.ExtendSessionUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.reading.ReadingQuestionData
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.DialogFactory
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.dpToPx
import com.weldetec.kahvefali.util.inflate
import com.weldetec.kahvefali.util.setOnDebouncedClickListener
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicator
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.alertview.AlertView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint
class SendReadingQuestionActivity: BaseReadingActivity() {
    companion object {

        private const val READING_QUESTION = "READING_QUESTION"
        private const val READER_ID = "READER_ID"
        private const val READING_TYPE_KEY = "READING_TYPE_KEY"
        private const val READING_ID = "READING_ID"

        /**
         * The question and type key are read back with getSerializableExtra, so both travel as
         * Serializable extras. A reader id the launcher leaves out reads back as -1.
         */
        fun createIntent(context: Context,
                         readingQuestion: ReadingQuestionData,
                         readerId: Int,
                         readingTypeKey: ReadingType.ReadingTypeKey,
                         readingId: String
        ): Intent {
            return Intent(context, SendReadingQuestionActivity::class.java).apply {
                putExtra(READING_QUESTION, readingQuestion)
                putExtra(READER_ID, readerId)
                putExtra(READING_TYPE_KEY, readingTypeKey)
                putExtra(READING_ID, readingId)
            }
        }
    }

    @Inject
    lateinit var extendSessionUseCase: ExtendSessionUseCase

    @Inject
    lateinit var endSessionUseCase: EndSessionUseCase

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private val viewModel: SendReadingViewModel by viewModels()

    private lateinit var lblSessionTime: LabelView
    /**
     * Shows the current length over the question's limit, for example "12/200". It is assigned in
     * setupLayout, which must run before setupViews writes to it.
     */
    lateinit var lblCount: LabelView

    /**
     * These extra accessors re-read the intent on every access rather than caching the value.
     */
    private val readingQuestionExtra: ReadingQuestionData?
        get() = intent.getSerializableExtra(READING_QUESTION) as? ReadingQuestionData

    private val readerIdExtra: Int
        get() = intent.getIntExtra(READER_ID, -1)

    /**
     * Hard cast with no fallback, so callers of extend and end depend on the launcher supplying
     * this extra, as createIntent does.
     */
    private val readingTypeKeyExtra: ReadingType.ReadingTypeKey
        get() = intent.getSerializableExtra(READING_TYPE_KEY) as ReadingType.ReadingTypeKey

    private val readingIdExtra: String?
        get() = intent.getStringExtra(READING_ID)

    /**
     * Holds the single extend alert, so repeated extend ticks update one dialog instead of
     * stacking new ones. onBackPressed also checks it.
     */
    private var sessionAlertView: AlertView? = null

    /**
     * Back does nothing while the extend alert is visible, so the user must choose extend or
     * dismiss. Otherwise both the timer and the session are cleared before finishing.
     */
    override fun onBackPressed() {
        val alert = sessionAlertView
        if (alert == null || !alert.isShown) {
            viewModel.stopSessionTimer()
            viewModel.clearSession()
            finish()
        }
    }

    /**
     * Does nothing when the question extra is absent. The cast assumes AppContainer's current
     * activity is a SendReadingActivity, and the edited text is written into it directly rather
     * than returned as a result.
     */
    private fun submitQuestion() {
        if (readingQuestionExtra != null) {
            val readingActivity = AppContainer.instance.currentActivity as SendReadingActivity
            readingActivity.setQuestionText(findViewById<EditText>(R.id.txtReadingQuestion).text.toString())
            viewModel.stopSessionTimer()
            viewModel.clearSession()
            finish()
        }
    }

    /**
     * Stops both timers and resets the shared session fields. This means a later onCreate finds no
     * sessionTime and starts no timer.
     */
    private fun endSession() {
        Timber.tag("SendReadingQuestionActi")
            .d("endSession")

        viewModel.stopSessionTimer()
        viewModel.stopExtendTimer()
        viewModel.clearSession()

        AppContainer.instance.sessionReaderId = 0
        AppContainer.instance.sessionTime = null
        setResult(Activity.RESULT_OK)
        finish()

        // The activity is already finishing, so the request is not tied to its lifecycle
        GlobalScope.launch {
            // When the reading id extra is missing, the coroutine returns without sending the end
            // request.
            endSessionUseCase.execute(
                EndSessionParams(readingTypeKeyExtra,
                readerIdExtra,
                    readingIdExtra ?: return@launch)
            )
        }
    }

    /**
     * The extend timer is stopped first so that its null tick cannot end the session while the
     * request is still in flight.
     */
    private fun extendSession() {
        Timber.tag("SendReadingQuestionActi")
                .d("extendSession")
        viewModel.stopExtendTimer()
        LoadingIndicator.instance.show(this)
        lifecycleScope.launch {
            // The early return skips the final hide call, so the loading indicator is hidden here
            // instead.
            val readingId = readingIdExtra ?: run{
                LoadingIndicator.instance.hide(this@SendReadingQuestionActivity)
                return@launch
            }
            val result = extendSessionUseCase.execute(
                ExtendSessionParameters(readingTypeKeyExtra,
                    readerIdExtra,
                    readingId)
            )
            when (result) {
                is Result.Success -> {
                    // On success the alert is closed and the session countdown starts over.
                    sessionAlertView?.dismiss()
                    viewModel.restartSessionTimer()
                }
                is Result.Error -> {
                    // On failure the screen is closed first, then the message is shown using this
                    // activity as its context.
                    viewModel.stopSessionTimer()
                    viewModel.clearSession()
                    finish()
                    // Prefers the API exception's own message; otherwise it localises errorMessage
                    // into the current language. When neither exists, no dialog appears.
                    val message = (result.exception as? BinnazApiException)?.message ?: result.errorMessage?.localizedMessage?.localString(language)
                    if (message != null) {
                        messageDialogDispatcher.showMessage(this@SendReadingQuestionActivity, message)
                    }
                    firebaseTracker.logEvent("Error", result.messageCode.toString())
                }
                else -> {}
            }
            LoadingIndicator.instance.hide(this@SendReadingQuestionActivity)
        }
    }

    /**
     * The counter starts from the pre-filled text. For example, 12 characters with a limit of 200
     * show "12/200". The LengthFilter then caps typing at the limit, and afterTextChanged
     * refreshes the count after each edit.
     */
    override fun setupViews() {
        readingQuestionExtra?.let {
            val txtReadingQuestion = findViewById<EditText>(R.id.txtReadingQuestion)
            txtReadingQuestion.setText(it.text)
            lblCount.text = String.format("%d/%d", txtReadingQuestion.text.length, it.limit)
            val characterLimit = readingQuestionExtra?.limit
            characterLimit?.let { limit ->
                txtReadingQuestion.text.filters = arrayOf(InputFilter.LengthFilter(limit))
            }
            txtReadingQuestion.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    s?.length?.let { currentLength ->
                        lblCount.text = String.format("%d/%d", currentLength, readingQuestionExtra?.limit)
                    }
                }
            })
        }
        // A null remaining time means the session is over: the end message is shown and endSession
        // tears the screen down.
        viewModel.sessionTimeText.observe(this) { sessionTimeRemaining ->
            sessionTimeRemaining?.let {
                lblSessionTime.setText(it)
            } ?: run {
                messageDialogDispatcher.showMessage(this, getString(R.string.session_end_description))
                endSession()
            }
        }
        // A null value means the time left to extend the session has run out
        viewModel.extendTimeText.observe(this) { tick ->
            if (tick == null) {
                endSession()
            } else {
                // A new alert is built only when none is visible. The last argument passes false
                // for the alert's final option.
                if (sessionAlertView == null || !sessionAlertView!!.isShown) {
                    sessionAlertView = DialogFactory.showAlert(
                        this,
                        getString(R.string.session_extend_description),
                        getString(R.string.button_extend, tick),
                        { extendSession() },
                        getString(R.string.button_dismiss),
                        { endSession() },
                        false
                    )
                }
                // Each tick rewrites the confirm button with the remaining extend time, including
                // on the tick that created the alert.
                sessionAlertView?.setConfirmButtonText(getString(R.string.button_extend, tick))
            }
        }
    }

    /**
     * The navigation bar's back button goes through the same guard as the system back button.
     */
    override fun onNavigateBack() {
        onBackPressed()
    }

    override fun setupLayout() {
        super.setupLayout()

        setupNavigationBar()
        setupBackButton()

        contentContainer.inflate(R.layout.activity_reading_question, true)

        // The session timer label is added to rootLayout in code. It is 30dp tall, centred
        // horizontally and 10dp below the top. ViewConstraints clones the current layout
        // constraints, changes this view's constraints and applies them back.
        val fontBold = FontProvider.boldFont(this)
        val orangeColor = ContextCompat.getColor(this, R.color.orange)
        lblSessionTime = LabelView(
            this,
            font = fontBold,
            fontSize = 18f,
            fontColor = orangeColor,
            alignment = Gravity.CENTER,
            parent = rootLayout
        ).apply {
            id = R.id.session_timer_text
            ViewConstraints(this).apply {
                cloneFrom(rootLayout)
                constrainWidth(wrapContent())
                constrainHeight(dpToPx(30))
                centerHorizontally(rootLayout)
                connectTop(rootLayout, topSide(), dpToPx(10))
                applyTo(rootLayout)
            }
        }

        val fontRegular = FontProvider.regularFont(this)
        val blueColor = ContextCompat.getColor(this, R.color.dark_blue)
        lblCount = LabelView(
            this,
            font = fontRegular,
            fontSize = 14f,
            fontColor = blueColor,
            alignment = Gravity.END,
            parent = rootLayout
        ).apply {
            // The count label is pinned 10dp above the bottom at the end edge and sized to its
            // text.
            ViewConstraints(this).apply {
                cloneFrom(rootLayout)
                connectBottom(rootLayout, bottomSide(), dpToPx(10))
                connectEnd(rootLayout)
                constrainHeight(wrapContent())
                constrainWidth(wrapContent())
                applyTo(rootLayout)
            }
        }

        val confirmBtn: View = findViewById(R.id.confirmReadingQuestionButton)
        // Submitting goes through the debounced listener from util.
        confirmBtn.setOnDebouncedClickListener {
            submitQuestion()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Layout must come before setupViews, because setupViews writes to lblCount and
        // lblSessionTime and observes into them.
        setupLayout()
        setupViews()

        // The timer starts only when AppContainer holds a session time, which endSession resets to
        // null.
        AppContainer.instance.sessionTime?.let { tick ->
            viewModel.startSessionTimer(tick.toLong())
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, not only on first creation.
        firebaseTracker.logScreenView("Send Reading Question")
    }
}
