/*
 * Shows the terms-and-conditions screen of the send-reading flow and reacts to session timing
 * events from SendReadingViewModel. onCreate builds the views, then loads the terms as HTML into a
 * scrolling label, then asks the view model to load the session stored in AppContainer. Two
 * LiveData streams drive the session: sessionEnd sets the title to a price or ends the session,
 * and sessionExtend opens or updates an extend prompt whose buttons call extendSession or
 * endSession. Both of those methods read the reader id, reading type and reading id from the
 * intent extras written by newIntent.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.EndSessionUseCase
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.ExtendSessionUseCase
import com.weldetec.kahvefali.domain.user.GetTermsConditionsUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.DialogFactory
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicatorHolder
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.alertview.AlertView
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class TermsActivity : BaseReadingActivity() {
    private val viewModel: SendReadingViewModel by viewModels()

    @Inject
    lateinit var getTermsConditionsUseCase: GetTermsConditionsUseCase

    @Inject
    lateinit var endSessionUseCase: EndSessionUseCase

    @Inject
    lateinit var extendSessionUseCase: ExtendSessionUseCase

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    /**
     * Created in setupViews and written by the terms callback, so setupViews must run before
     * loadTermsConditions, or the lateinit access throws.
     */
    private lateinit var lblContent: LabelView

    companion object {
        /**
         * The extra keys here must match the ones read back by readReaderId, readReadingTypeKey
         * and readReadingId.
         */
        fun newIntent(context: Context, readerId: Int, readingTypeKey: ReadingType.ReadingTypeKey, readingId: String): Intent {
            val intent = Intent(context, TermsActivity::class.java)
            intent.putExtra("READER_ID", readerId)
            intent.putExtra("READING_TYPE_KEY", readingTypeKey)
            intent.putExtra("READING_ID", readingId)
            return intent
        }

    }

    /**
     * Stays null until the first extend prompt; onBackPressed and the sessionExtend observer check
     * it to see whether a prompt is on screen.
     */
    private var alertView: AlertView? = null

    private fun readReaderId(): Int {
        // Returns -1 when the extra is absent, and that value is passed on to the end and extend
        // requests.
        return intent.getIntExtra("READER_ID", -1)
    }

    private fun readReadingId(): String? {
        // A null result makes endSession skip its request and makes extendSession hide the loader
        // and stop.
        return intent.getStringExtra("READING_ID")
    }

    private fun readReadingTypeKey(): ReadingType.ReadingTypeKey {
        // The cast is to a non-null type, so it throws if the extra is absent.
        return intent.getSerializableExtra("READING_TYPE_KEY") as ReadingType.ReadingTypeKey
    }

    override fun setupViews() {
        super.setupViews()
        setupHeader()
        setupBackground()

        val titleFont = FontProvider.getBold(this)
        val secondaryColor = ContextCompat.getColor(this, R.color.orange)
        val titleLabel = LabelView(this, null, null, titleFont, 18f, secondaryColor, Gravity.CENTER, topContainer())
        val titleViewConstraints = ViewConstraints(titleLabel)
        titleViewConstraints.attachTo(topContainer())
        titleViewConstraints.setHeight(titleViewConstraints.measureHeight())
        titleViewConstraints.setTopMargin(DimensUtil.dpToPx(30))
        titleViewConstraints.alignStart(topContainer())
        titleViewConstraints.alignTop(topContainer(), titleViewConstraints.topEdge(), DimensUtil.dpToPx(10))
        titleViewConstraints.apply(topContainer())

        // A null price means the session is over, so the user is told and the session ends; any
        // other value replaces the title text.
        viewModel.sessionEnd.observe(this) { price ->
            if (price == null) {
                messageDialogDispatcher.show(this, getString(R.string.session_end_description))
                endSession()
            } else {
                titleLabel.text = price
            }
        }

        // A null price ends the session without a message, unlike sessionEnd.
        viewModel.sessionExtend.observe(this) { price ->
            if (price == null) {
                endSession()
            } else {
                // Only one extend prompt at a time; an already visible one just gets its button text updated
                if (alertView == null || !(alertView!!.isShown)) {
                    alertView = DialogFactory.createAlert(
                        this,
                        getString(R.string.session_extend_description),
                        getString(R.string.button_extend, price),
                        { extendSession() },
                        getString(R.string.button_dismiss),
                        { endSession() },
                        false
                    )
                }

                // Runs for a new prompt too, setting the same text again; for one already shown it
                // refreshes the price on the confirm button.
                alertView?.setConfirmButtonText(getString(R.string.button_extend, price))
            }
        }

        val contentFont = FontProvider.getRegular(this)
        val contentColor = ContextCompat.getColor(this, R.color.dark_gray)
        lblContent = LabelView(this, null, null, contentFont, 14f, contentColor, Gravity.START, bottomContainer())
        lblContent.id = R.id.terms_text
        // Lets long terms text scroll inside the label's fixed bounds between the bar and the
        // bottom margin.
        lblContent.movementMethod = ScrollingMovementMethod()
        lblContent.isVerticalScrollBarEnabled = true
        lblContent.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET

        val messageViewConstraints = ViewConstraints(lblContent)
        messageViewConstraints.attachTo(bottomContainer())
        messageViewConstraints.setTopMargin(messageViewConstraints.measureTop())
        // The top offset clears ContainerView.barHeight() plus a 10dp gap.
        messageViewConstraints.alignTop(bottomContainer(), messageViewConstraints.topEdge(), ContainerView.barHeight() + DimensUtil.dpToPx(10))
        messageViewConstraints.alignBottom(bottomContainer(), messageViewConstraints.measureBottom(), DimensUtil.dpToPx(10))
        messageViewConstraints.alignEnd(bottomContainer(), messageViewConstraints.measureEnd(), DimensUtil.dpToPx(10))
        messageViewConstraints.alignStartTo(bottomContainer(), messageViewConstraints.measureStart(), DimensUtil.dpToPx(10))
        messageViewConstraints.apply(bottomContainer())
    }

    fun loadTermsConditions() {
        LoadingIndicatorHolder.getInstance().show(this)
        // The loader is hidden for every result, but only a Success with non-null content fills
        // the label; any other result leaves it empty. The observer is attached before execute is
        // called.
        DimensUtil.observe(getTermsConditionsUseCase.result) { result ->
            LoadingIndicatorHolder.getInstance().hide(this)
            (result as? Result.Success)?.data?.content?.let { content -> lblContent.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        }
        getTermsConditionsUseCase.execute(Unit)
    }

    override fun onBackPressed() {
        // Back is ignored while the extend prompt is visible, so the user must pick extend or
        // dismiss.
        if (alertView == null || !(alertView!!.isShown)) {
            viewModel.clearSession()
            viewModel.resetState()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        loadTermsConditions()

        // The session is loaded only when AppContainer holds a session id, which is converted to
        // Long for the view model.
        AppContainer.instance.sessionId?.let { id ->
            viewModel.loadSession(id.toLong())
        }
    }

    override fun onResume() {
        super.onResume()
        tracker().log("Send Reading Terms")
    }

    private fun endSession() {
        Timber.tag("TermsActivity").d("endSession")
        // Local state is cleared and the AppContainer reader and reading ids are reset before the
        // activity finishes with RESULT_OK.
        viewModel.clearSession()
        viewModel.stopTimers()
        viewModel.resetState()
        AppContainer.instance.readerId = 0
        AppContainer.instance.readingId = null
        setResult(RESULT_OK)
        finish()

        // Not tied to the activity's lifecycle, so the request still runs after finish()
        GlobalScope.launch {
            // The intent extras are read inside the coroutine; a missing reading id returns
            // without sending the end request.
            endSessionUseCase.execute(EndSessionParams(readReadingTypeKey(), readReaderId(), readReadingId() ?: return@launch))
        }
    }


    private fun extendSession() {
        Timber.tag("TermsActivity").d("extendSession")
        // Timers are stopped before the request; only the success path calls refreshSession
        // afterwards.
        viewModel.stopTimers()
        LoadingIndicatorHolder.getInstance().show(this)
        lifecycleScope.launch {
            val readingId = readReadingId()
            if (readingId == null) {
                LoadingIndicatorHolder.getInstance().hide(this@TermsActivity)
                return@launch
            }

            val result = extendSessionUseCase.execute(ExtendSessionParameters(readReadingTypeKey(), readReaderId(), readingId))
            if (result is Result.Success) {
                alertView?.dismiss()
                viewModel.refreshSession()
            } else if (result is Result.Error) {
                // On error the activity finishes first, and then the message is shown: a
                // BinnazApiException message is preferred, then the localized errorMessage. If
                // neither exists, no dialog appears, but the error event is still logged with
                // messageCode.
                finish()
                var error = (result.exception as? BinnazApiException)?.message
                if (error == null) {
                    error = result.errorMessage?.localizedMessage?.localString(getLocale())
                }
                if (error != null) {
                    messageDialogDispatcher.show(this@TermsActivity, error)
                }
                tracker().logEvent("Error", result.messageCode.toString())
            }
            // Hides the loader after any outcome, including a result that is neither Success nor
            // Error.
            LoadingIndicatorHolder.getInstance().hide(this@TermsActivity)

        }
    }
}
