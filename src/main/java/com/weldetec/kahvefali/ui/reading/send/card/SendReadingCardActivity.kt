/*
 * Runs the card-picking step of a tarot, katina or cartomancy reading. The screen starts a reading
 * session on resume, lets the user pick a spread from a dropdown, then pick exactly that spread's
 * number of cards from a shuffled grid before opening the send screen. Picking a spread calls
 * reloadCards, which rebuilds the deck, clears the selection and resets the totals; each tap goes
 * through onCardSelected, which caps the selection and keeps the remaining count and the proceed
 * button in step. Session state is split between SendReadingViewModel's timers, the shared
 * AppContainer cardCount and sessionId, and the startReadingResponse stored by startSession, which
 * submitSelection, extendSession and endSession all read. A null session time or extension time
 * ends the session, and the views are lateinit, so onCreate must run buildLayout and
 * setupProceedButton before observeViewModel touches them.
 */
package com.weldetec.kahvefali.ui.reading.send.card

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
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
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.StartReadingUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.weldetec.kahvefali.model.reading.DeckTypeModel
import com.weldetec.kahvefali.model.reading.InfoItemData
import com.weldetec.kahvefali.model.reading.InfoTitleData
import com.weldetec.kahvefali.model.reading.ReadingCardModel
import com.weldetec.kahvefali.model.reading.ReadingParameters
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reading.send.SendReadingActivity
import com.weldetec.kahvefali.ui.reading.send.SendReadingViewModel
import com.weldetec.kahvefali.util.AppFlags
import com.weldetec.kahvefali.util.DialogFactory
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.dp
import com.weldetec.kahvefali.widget.ActionButton
import com.weldetec.kahvefali.widget.CardGridView
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.ImageWidget
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicatorHolder
import com.weldetec.kahvefali.widget.StyledText
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.alertview.AlertView
import com.weldetec.kahvefali.widget.dropdown.DropdownPickerView
import com.weldetec.kahvefali.widget.picker.PickerItem
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class SendReadingCardActivity : BaseReadingCardActivity() {

    /**
     * Read from the intent on every access; the READING_TYPE_KEY extra must be present, since
     * casting a missing (null) extra to this non-null type throws.
     */
    private val readingTypeKey: ReadingTypeKey
        get() = intent.getSerializableExtra("READING_TYPE_KEY") as ReadingTypeKey
    /**
     * Falls back to -1 when the READER_ID extra is absent; the value is passed unchanged to every
     * use case and to the next screen.
     */
    private val readerId: Int
        get() = intent.getIntExtra("READER_ID", -1)

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private val viewModel: SendReadingViewModel by viewModels()
    /**
     * Filled with the cards string and deck type code in submitSelection, then handed to
     * SendReadingActivity.
     */
    private val readingParameters: ReadingParameters = ReadingParameters()
    /**
     * Set only by a successful startSession; while it is null, submitSelection opens nothing,
     * extendSession returns early and endSession skips its use-case call.
     */
    private var startReadingResponse: StartReadingResponse? = null

    /**
     * Number of cards the picked spread allows, set by updateCardLimits; it stays 0 until a spread
     * is picked, and remainingCardCount is this total minus the selection size.
     */
    private var totalCardCount: Int = 0
    private var remainingCardCount: Int = 0

    /**
     * Holds InfoTitleData headers, each followed by two InfoItemData entries, for the info dialog.
     */
    private var infoItems = ArrayList<Any>()

    /**
     * Cards in tap order; this order becomes the order of ids in the submitted cards string.
     */
    private var selectedCards: ArrayList<ReadingCardModel> = ArrayList()
    /**
     * The whole deck in grid order, replaced by setupSpreadTypes on each spread change.
     */
    private var cardModels: ArrayList<ReadingCardModel> = ArrayList()

    private lateinit var lblSessionTime: LabelView
    private lateinit var lblChooseCard: LabelView
    private lateinit var lblChooseCardDescription: LabelView
    private lateinit var viewSpreadTypePicker: DropdownPickerView
    private lateinit var btnInfo: ActionButton
    private lateinit var lblTotalCard: LabelView
    private lateinit var lblRemainingCard: LabelView
    private lateinit var viewGrid: GridView
    private lateinit var listAdapter: ReadingCardAdapter
    private lateinit var viewProceed: ContainerView
    private lateinit var lblProceed: LabelView
    private lateinit var btnProceed: ActionButton
    private lateinit var imgProceed: ImageWidget
    /**
     * Both alerts are created on demand, so their isInitialized state is checked before they are
     * read.
     */
    private lateinit var extensionAlert: AlertView
    private lateinit var backAlert: AlertView

    @Inject
    lateinit var startReadingUseCase: StartReadingUseCase

    @Inject
    lateinit var extendSessionUseCase: ExtendSessionUseCase

    @Inject
    lateinit var endSessionUseCase: EndSessionUseCase

    /**
     * After setupSpreadTypes this refers to the same list as cardModels, not a copy.
     */
    private var displayedCards = ArrayList<ReadingCardModel>()

    // Offsets the ids of some cards at random, except for cartomancy decks
    private fun randomizeCardIds() {
        if (readingTypeKey != ReadingTypeKey.CARTOMANCY) {
            for (model in cardModels) {
                val random = (0 until 10000).random()
                // About a third of the draws qualify: 3333 of the 10000 values from 0 to 9999
                // leave remainder 1 when divided by 3. An offset id is later sent as id + 1, so an
                // id of 7 becomes 107 and is sent as 108.
                if (random % 3 == 1) {
                    model.id += 100
                }
            }
        }
    }

    /**
     * Shows the spread descriptions gathered by loadInfoItems.
     */
    private fun showInfo() {
        DialogFactory.showInfo(this, infoItems, analytics)
    }

    /**
     * Runs as the spread picker's callback: it rebuilds and reshuffles the deck, so earlier picks
     * are dropped. updateCardLimits must run before the count labels and the proceed state,
     * because both read totalCardCount.
     */
    fun reloadCards() {
        selectedCards = ArrayList()
        setupSpreadTypes()
        refreshCardAdapter()
        updateCardLimits()
        updateCardCounts()
        updateProceedState()
    }

    /**
     * Toggles a tapped card within the spread's limit and then refreshes the counts and the
     * proceed button.
     */
    fun onCardSelected(model: ReadingCardModel) {
        // selectedIndex -1 means no spread is picked yet, so no limit is known and the tap is
        // refused with a warning.
        if (viewSpreadTypePicker.pickerData.selectedIndex == -1) {
            val text = getString(R.string.warning_spread_type)
            messageDialogDispatcher.show(this, text)
            analytics.track("Missing Field", "Deck Type")
            return
        }

        // The state the tap asks for: true when the card is not yet selected.
        val isSelected = !model.isSelected
        val maxCards = totalCardCount
        val currentSelectionCount = selectedCards.size

        // A select request at the limit matches neither branch and changes nothing; with a total
        // of 3 and 3 picked, a fourth tap leaves the remaining count at 0.
        when {
            isSelected && currentSelectionCount < maxCards -> {
                selectedCards.add(model)
                model.isSelected = true
                cardModels[model.index] = model
                listAdapter.update(cardModels)
            }
            !isSelected -> {
                // Deselecting acts only if the card is found in selectedCards by equality.
                val indexOfCard = selectedCards.indexOf(model)
                if (indexOfCard != -1) {
                    selectedCards.remove(model)
                    model.isSelected = false
                    cardModels[model.index] = model
                    listAdapter.update(cardModels)
                }
            }
        }

        // Recomputed after either branch, e.g. a total of 10 with 4 picked gives 6.
        remainingCardCount = maxCards - selectedCards.size
        updateCardCounts()
        updateProceedState()
    }

    private fun dismissBackAlert() {
        backAlert.hide()
    }

    /**
     * Builds the request parameters from the picks and opens SendReadingActivity, refusing with a
     * warning while no spread is picked.
     */
    private fun submitSelection() {
        if (viewSpreadTypePicker.pickerData.selectedIndex == -1) {
            val text = getString(R.string.warning_spread_type)
            messageDialogDispatcher.show(this, text)
            analytics.track("Missing Field", "Spread Type")
        } else {
            // Joins each id plus one with commas, so picks with ids 4, 0 and 11 give "5,1,12"; no
            // comma follows the last pick.
            val cards = StringBuilder()
            for (card in selectedCards) {
                cards.append(card.id + 1)
                if (selectedCards.last() != card) {
                    cards.append(",")
                }
            }
            val pickerKey = viewSpreadTypePicker.pickerData.selectedKey
            // Maps the picked key to a deck type and then to the code sent with the reading.
            val deckType = DeckTypeModel().getDeckType(this, pickerKey)
            val deckTypeCode = DeckTypeModel().getDeckTypeCode(deckType)

            readingParameters.apply {
                this.cards = cards.toString()
                this.deckType = deckTypeCode
            }
            // These run before the startReadingResponse check, so the timer stops and the session
            // clears even when no screen opens.
            viewModel.clearSession()
            viewModel.stopTimer()

            startReadingResponse?.let {
                // Request code 1; a RESULT_OK answer makes onActivityResult close this screen as
                // well.
                startActivityForResult(
                    SendReadingActivity.createIntent(
                        this,
                        readerId,
                        readingTypeKey,
                        it,
                        readingParameters
                    ),
                    1
                )
            }
        }
    }

    /**
     * Confirm action of the back alert: hides it and ends the session, which also finishes the
     * activity.
     */
    private fun dismissLeaveAlert() {
        backAlert.hide()
        endSession()
    }

    /**
     * Builds the 60dp bottom bar with a centered label, an arrow 20dp from the end, and a button
     * stretched to all four edges of the bar that calls submitSelection.
     */
    private fun setupProceedButton() {
        viewProceed = ContainerView(
            this,
            color = ContextCompat.getColor(this, R.color.white),
            parent = rootView()
        )
        ViewConstraints(viewProceed).apply {
            setParent(rootView())
            bottomTo(rootView(), bottom)
            startTo(rootView(), start)
            endTo(rootView(), end)
            setHeight(60.dp)
            setWidth(ContainerView.width())
            applyTo(rootView())
        }

        lblProceed = LabelView(
            context = this,
            textRes = R.string.button_proceed,
            typeface = FontProvider.regular(this),
            size = 18f,
            color = ContextCompat.getColor(this, R.color.purple),
            gravity = Gravity.CENTER,
            parent = viewProceed
        )
        ViewConstraints(lblProceed).apply {
            setParent(viewProceed)
            centerHorizontally(viewProceed)
            centerVertically(viewProceed)
            setHeight(wrapContent())
            setWidth(wrapContent())
            applyTo(viewProceed)
        }

        imgProceed = ImageWidget(
            this,
            R.drawable.right_arrow_purple,
            ImageView.ScaleType.FIT_CENTER,
            viewProceed
        )
        ViewConstraints(imgProceed).apply {
            setParent(viewProceed)
            endTo(viewProceed, end, 20.dp)
            centerVertically(viewProceed)
            setHeight(30.dp)
            setWidth(30.dp)
            applyTo(viewProceed)
        }

        btnProceed = ActionButton(
            this,
            { submitSelection() },
            viewProceed
        ).apply {
            id = R.id.proceed_button
        }
        ViewConstraints(btnProceed).apply {
            setParent(viewProceed)
            startTo(viewProceed, start)
            topTo(viewProceed, top)
            endTo(viewProceed, end)
            bottomTo(viewProceed, bottom)
            applyTo(viewProceed)
        }
    }

    /**
     * Dims the label and arrow to 30% and blocks taps; enableProceed undoes both.
     */
    private fun disableProceed() {
        lblProceed.alpha = 0.3f
        imgProceed.alpha = 0.3f
        btnProceed.isEnabled = false
    }

    private fun enableProceed() {
        lblProceed.alpha = 1f
        imgProceed.alpha = 1f
        btnProceed.isEnabled = true
    }

    /**
     * Local state is torn down first: timers stop and reset, the shared cardCount and sessionId
     * are cleared so a new screen starts a fresh session, and the activity finishes.
     */
    private fun endSession() {
        Timber.tag("SendReadingCardActivity").d("endSession")
        viewModel.stopTimer()
        viewModel.resetTimer()
        viewModel.clearSession()
        AppContainer.instance.cardCount = 0
        AppContainer.instance.sessionId = null
        finish()
        // The end call runs on GlobalScope so it is not cancelled along with the finishing
        // activity's lifecycleScope; it is skipped when no reading id is known.
        startReadingResponse?.readingId?.let {
            GlobalScope.launch {
                endSessionUseCase.execute(
                    EndSessionParams(
                        readingTypeKey,
                        readerId,
                        it
                    )
                )
            }
        }
    }

    /**
     * Confirm action of the extension alert; the timer is reset before the use case is called.
     */
    private fun extendSession() {
        Timber.tag("SendReadingCardActivity").d("extendSession")
        viewModel.resetTimer()
        LoadingIndicatorHolder.instance().show(this)

        // Each early return hides the loading indicator itself, since the final hide below is
        // reached only after the when block completes.
        lifecycleScope.launch {
            val startReadingResponse = startReadingResponse ?: run {
                LoadingIndicatorHolder.instance().hide(this@SendReadingCardActivity)
                return@launch
            }
            val readingId = startReadingResponse.readingId ?: run {
                LoadingIndicatorHolder.instance().hide(this@SendReadingCardActivity)
                return@launch
            }
            when (val response = extendSessionUseCase.execute(
                ExtendSessionParameters(
                    readingTypeKey,
                    readerId,
                    readingId,
                )
            )) {
                is Result.Success -> {
                    // On success the alert closes and the view model extends the session timer.
                    extensionAlert.hide()
                    viewModel.extendSessionTimer()
                }

                is Result.Error -> {
                    // On failure the screen reports RESULT_OK and closes, and the error dialog is
                    // shown after finish.
                    setResult(RESULT_OK)
                    finish()

                    // The API exception type's own message wins; otherwise the error message
                    // localized to the current locale is used, and with neither, no dialog
                    // appears.
                    val message =
                        (response.exception as? BinnazApiException)?.message ?: response.errorMessage?.localizedMessage?.localString(currentLocale())
                    if (message != null) {
                        messageDialogDispatcher.show(this@SendReadingCardActivity, message)
                    }
                    analytics.track("Error", response.messageCode.toString())
                }

                else -> {
                    // no-op
                }
            }

            LoadingIndicatorHolder.instance().hide(this@SendReadingCardActivity)
        }
    }

    /**
     * Reading name inserted into the select-card label; types other than these three get no name.
     */
    private fun getReadingTypeTitle(): String {
        return when (readingTypeKey) {
            ReadingTypeKey.TAROT -> getString(R.string.reading_tarot)
            ReadingTypeKey.KATINA -> getString(R.string.reading_katina)
            ReadingTypeKey.CARTOMANCY -> getString(R.string.reading_cartomancy)
            else -> ""
        }
    }

    /**
     * Builds the spread choices and a fresh deck for the reading type: tarot gets three spreads
     * and 78 cards, katina three and 65, cartomancy two and 52; any other type gets an empty
     * picker and no cards.
     */
    private fun setupSpreadTypes() {
        cardModels = ArrayList()
        val spreadList = arrayListOf<PickerItem>()
        var imageId = -1
        var cardCount = 0
        when (readingTypeKey) {
            ReadingTypeKey.TAROT -> {
                spreadList.add(
                    PickerItem(
                        0,
                        getString(R.string.spread_type_celtic_extra_line)
                    )
                )
                spreadList.add(
                    PickerItem(
                        1,
                        getString(R.string.spread_type_love_relationship_extra_line)
                    )
                )
                spreadList.add(
                    PickerItem(
                        2,
                        getString(R.string.spread_type_decision_extra_line)
                    )
                )
                cardCount = 78
                imageId = R.drawable.card_tarot
            }

            ReadingTypeKey.KATINA -> {
                spreadList.add(
                    PickerItem(
                        0,
                        getString(R.string.spread_type_emperor_extra_line)
                    )
                )
                spreadList.add(
                    PickerItem(
                        1,
                        getString(R.string.spread_type_love_relationship_extra_line)
                    )
                )
                spreadList.add(
                    PickerItem(
                        2,
                        getString(R.string.spread_type_decision_extra_line)
                    )
                )
                cardCount = 65
                imageId = R.drawable.card_katina
            }

            ReadingTypeKey.CARTOMANCY -> {
                spreadList.add(
                    PickerItem(
                        0,
                        getString(R.string.spread_type_love_relationship_extra_line)
                    )
                )
                spreadList.add(
                    PickerItem(
                        1,
                        getString(R.string.spread_type_general_extra_line)
                    )
                )
                cardCount = 52
                imageId = R.drawable.card_cartomancy
            }

            else -> {
                // no-op
            }
        }
        viewSpreadTypePicker.setItemList(spreadList)
        cardModels = ArrayList()
        // Ids start equal to grid positions 0 to cardCount - 1, and every card shares the deck's
        // back image and the selected image.
        for (i in 0 until cardCount) {
            val model = ReadingCardModel(
                id = i,
                iconNormal = imageId,
                iconPressed = R.drawable.card_selected
            )
            cardModels.add(model)
        }
        // Order matters: the shuffle swaps ids first, and the random offset is then added to the
        // shuffled ids.
        shuffleCards()
        randomizeCardIds()
        displayedCards = cardModels
    }

    private fun refreshCardAdapter() {
        listAdapter.update(cardModels)
    }

    /**
     * Writes the total and remaining labels with the number bolded inside each formatted string;
     * both counters are read as they are, so callers update them first.
     */
    private fun updateCardCounts() {
        var total = totalCardCount.toString()
        val totalCards = String.format(getString(R.string.total_cards_with_parameter), total)
        lblTotalCard.text = StyledText(
            text = totalCards,
            boldSubstring = total,
            boldTypeface = FontProvider.regular(this),
            boldColor = ContextCompat.getColor(this, R.color.dark_blue)
        )
        var remaining = remainingCardCount.toString()
        val remainingCards =
            String.format(getString(R.string.remaining_cards_with_parameter), remaining)
        lblRemainingCard.text = StyledText(
            text = remainingCards,
            boldSubstring = remaining,
            boldTypeface = FontProvider.regular(this),
            boldColor = ContextCompat.getColor(this, R.color.dark_blue)
        )
    }

    /**
     * Adds a title and two descriptions per spread, in the same order setupSpreadTypes lists the
     * spreads; it appends without clearing and is called only from observeViewModel.
     */
    private fun loadInfoItems() {
        when (readingTypeKey) {
            ReadingTypeKey.TAROT -> {
                infoItems.add(InfoTitleData(getString(R.string.spread_type_celtic_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_celtic1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_celtic2)))

                infoItems.add(InfoTitleData(getString(R.string.spread_type_love_relationship_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship2)))

                infoItems.add(InfoTitleData(getString(R.string.spread_type_decision_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_decision1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_decision2)))
            }

            ReadingTypeKey.KATINA -> {
                infoItems.add(InfoTitleData(getString(R.string.spread_type_emperor_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_emperor1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_emperor2)))

                infoItems.add(InfoTitleData(getString(R.string.spread_type_love_relationship_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship2)))

                infoItems.add(InfoTitleData(getString(R.string.spread_type_decision_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_decision1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_decision2)))
            }

            ReadingTypeKey.CARTOMANCY -> {
                infoItems.add(InfoTitleData(getString(R.string.spread_type_love_relationship_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_love_relationship2)))

                infoItems.add(InfoTitleData(getString(R.string.spread_type_general_extra_line)))
                infoItems.add(InfoItemData(getString(R.string.info_card_general1)))
                infoItems.add(InfoItemData(getString(R.string.info_card_general2)))
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Wires up the two timer streams, then fills the screen for the first time.
     */
    private fun observeViewModel() {
        viewModel.sessionTime.observe(this) { value ->
            if (value == null) {
                messageDialogDispatcher.show(
                    this,
                    getString(R.string.session_end_description)
                )
                endSession()
            } else {
                lblSessionTime.text = value
            }
        }
        viewModel.extensionTime.observe(this) { time ->
            if (time == null) {
                endSession()
            } else {
                // A new alert is built only when none exists yet or the last one is gone, so ticks
                // while it shows only update its button text below.
                if (!::extensionAlert.isInitialized || extensionAlert.visibility == View.GONE) {
                    val confirmButtonText = getString(R.string.button_extend, time)
                    extensionAlert = DialogFactory.createAlert(
                        this,
                        getString(R.string.session_extend_description),
                        confirmButtonText,
                        { extendSession() },
                        getString(R.string.button_dismiss),
                        { endSession() },
                        autoDismiss = false,
                    )
                }
                // Runs on every tick so the extend button keeps showing the current time.
                extensionAlert.setConfirmButtonText(getString(R.string.button_extend, time))
            }
        }
        // These steps need the views from buildLayout and setupProceedButton, so onCreate calls
        // this method after them.
        loadInfoItems()
        setupSpreadTypes()
        updateCardCounts()
        refreshCardAdapter()
        // disableProceed is called directly because, before a spread is picked, the selection and
        // totalCardCount are both 0 and isSelectionFull would report true.
        disableProceed()
    }

    /**
     * Proceed is enabled only when the selection count equals the spread total.
     */
    private fun updateProceedState() {
        if (isSelectionFull()) {
            enableProceed()
        } else {
            disableProceed()
        }
    }

    /**
     * Reads the total from the picked spread; with the selection just cleared, all of its cards
     * remain.
     */
    private fun updateCardLimits() {
        val pickerKey = viewSpreadTypePicker.pickerData.selectedKey
        val deckType = DeckTypeModel().getDeckType(this, pickerKey)
        totalCardCount = DeckTypeModel().getCardCount(deckType)
        remainingCardCount = totalCardCount
    }

    /**
     * Equality suffices because onCardSelected never lets the selection grow past totalCardCount.
     */
    private fun isSelectionFull(): Boolean {
        return selectedCards.size == totalCardCount
    }

    // Swaps the id of each card with the id of a card picked at random
    private fun shuffleCards() {
        // The models stay in place and only their ids move. At step i the partner j is drawn from
        // 1 to lastIndex - i, so the range shrinks: with 78 cards lastIndex is 77, i = 0 picks
        // from 1 to 77 and i = 76 can only pick 1. When j equals i the swap changes nothing, and
        // with zero or one card the loop does not run.
        val lastIndex = cardModels.size - 1
        for (i in 0 until lastIndex) {
            val j = (0 until lastIndex - i).random() + 1
            val card = cardModels[i]
            val otherCard = cardModels[j]
            val swapId = card.id
            card.id = otherCard.id
            otherCard.id = swapId
        }
    }

    /**
     * Starts a reading session for this type and reader and stores the response that later steps
     * need.
     */
    private fun startSession() {
        LoadingIndicatorHolder.instance().show(this)
        lifecycleScope.launch {
            val result =
                startReadingUseCase.execute(StartReadingUseCaseParameters(readingTypeKey, readerId))
            // The loader hides before the result is handled, on both outcomes.
            LoadingIndicatorHolder.instance().hide(this@SendReadingCardActivity)
            when (result) {
                is Result.Success -> {
                    startReadingResponse = result.data
                    // Only a successful start runs the session timer.
                    viewModel.startSessionTimer()
                }

                is Result.Error -> {
                    val message = (result.exception as? BinnazApiException)?.message
                        ?: result.errorMessage?.localizedMessage?.localString(currentLocale())
                    // Falls back to an empty message so the dialog still shows; finish is passed
                    // as the dialog's callback, so the screen closes afterwards.
                    val error: String = message ?: ""
                    messageDialogDispatcher.show(this@SendReadingCardActivity, error) {
                        finish()
                    }
                    analytics.track("Error", result.messageCode.toString())
                }

                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Lays out the top 200dp block (timer, title, description, info button, spread picker, count
     * labels) with the card grid below it.
     */
    override fun buildLayout() {
        super.buildLayout()

        var viewMargin: Int
        var viewWidth: Int
        var gridWidth: Int
        var string: String

        val white = ContextCompat.getColor(this, R.color.white)
        setRootView(
            ContainerView(
                this,
                color = white,
                parent = rootView()
            )
        )

        // The content block is 200dp high; the grid is placed 10dp below it, at 210dp.
        ViewConstraints(contentView()).apply {
            setParent(rootView())
            topTo(rootView(), top)
            startTo(rootView(), start)
            endTo(rootView(), end)
            setHeight(200.dp)
            setWidth(ContainerView.width())
            applyTo(rootView())
        }
        setupHeader()

        // Session timer label
        lblSessionTime = LabelView(
            context = this,
            typeface = FontProvider.regular(this),
            size = 18f,
            color = ContextCompat.getColor(this, R.color.pink2),
            gravity = Gravity.CENTER,
            parent = contentView()
        ).apply {
            id = R.id.session_timer_text
        }
        ViewConstraints(lblSessionTime).apply {
            setParent(contentView())
            setHeight(30.dp)
            setWidth(wrapContent())
            topTo(contentView(), top, 16.dp)
            centerHorizontally(contentView())
            applyTo(contentView())
        }

        // Select card label
        string = getString(R.string.select_card_label, getReadingTypeTitle())
        lblChooseCard = LabelView(
            context = this,
            text = string,
            typeface = FontProvider.bold(this),
            size = 16f,
            color = ContextCompat.getColor(this, R.color.dark_blue),
            gravity = Gravity.START,
            parent = contentView()
        )
        ViewConstraints(lblChooseCard).apply {
            setParent(contentView())
            setHeight(30.dp)
            setWidth(wrapContent())
            topTo(lblSessionTime, bottom, 16.dp)
            startTo(contentView(), start, 16.dp)
            applyTo(contentView())
        }

        // Select card description label
        lblChooseCardDescription = LabelView(
            context = this,
            typeface = FontProvider.bold(this),
            size = 14f,
            color = ContextCompat.getColor(this, R.color.dark_gray),
            gravity = Gravity.START,
            parent = contentView()
        )
        ViewConstraints(lblChooseCardDescription).apply {
            setParent(contentView())
            setHeight(30.dp)
            setWidth(wrapContent())
            topTo(lblChooseCard, bottom)
            startTo(contentView(), start, 16.dp)
            applyTo(contentView())
        }

        string = getString(R.string.choose_card_description_bold)
        string = String.format(getString(R.string.choose_card_description), string)
        lblChooseCardDescription.setText(string)

        // Info button
        btnInfo = ActionButton(
            this,
            R.drawable.img_info,
            { showInfo() },
            contentView()
        ).apply {
            setId(R.id.info_button)
        }
        ViewConstraints(btnInfo).apply {
            setParent(contentView())
            setWidth(30.dp)
            setHeight(40.dp)
            topTo(lblChooseCardDescription, bottom)
            endTo(contentView(), end, 16.dp)
            applyTo(contentView())
        }

        // Picking a spread calls reloadCards.
        viewSpreadTypePicker = DropdownPickerView(
            this,
            ::reloadCards,
            contentView()
        )
        ViewConstraints(viewSpreadTypePicker).apply {
            setParent(contentView())
            setHeight(40.dp)
            setWidth(ContainerView.width() - 80.dp)
            topTo(lblChooseCardDescription, bottom)
            startTo(contentView(), start, 16.dp)
            endTo(btnInfo, start, 16.dp)
            applyTo(contentView())
        }

        // Grid header 1
        lblTotalCard = LabelView(
            context = this,
            typeface = FontProvider.medium(this),
            size = 14f,
            color = ContextCompat.getColor(this, R.color.dark_gray),
            gravity = Gravity.START,
            parent = contentView()
        ).apply {
            setId(R.id.total_card_label)
        }
        ViewConstraints(lblTotalCard).apply {
            setParent(contentView())
            setHeight(30.dp)
            setWidth(wrapContent())
            topTo(viewSpreadTypePicker, bottom, 16.dp)
            startTo(contentView(), start, 16.dp)
            applyTo(contentView())
        }

        // Grid header 2
        lblRemainingCard = LabelView(
            context = this,
            typeface = FontProvider.medium(this),
            size = 14f,
            color = ContextCompat.getColor(this, R.color.dark_gray),
            gravity = Gravity.START,
            parent = contentView()
        ).apply {
            setId(R.id.remaining_card_label)
        }
        ViewConstraints(lblRemainingCard).apply {
            setParent(contentView())
            setHeight(30.dp)
            setWidth(wrapContent())
            topTo(viewSpreadTypePicker, bottom, 16.dp)
            // Starts at half the container width, which puts the remaining label in the right half
            // beside the total label.
            startTo(contentView(), start, ContainerView.width() / 2)
            applyTo(contentView())
        }

        listAdapter = ReadingCardAdapter(this, this, cardModels)
        viewGrid = CardGridView(this, listAdapter, rootView())
        viewGrid.setId(R.id.card_grid_view)
        viewGrid.setBackgroundColor(Color.TRANSPARENT)
        viewWidth = CardLayoutMetrics(this@SendReadingCardActivity).itemWidth
        viewMargin = CardLayoutMetrics(this@SendReadingCardActivity).commonHorizontalPadding
        // Integer division gives whole columns only, e.g. a 1080px width with 200px items and 20px
        // spacing fits 1080 / 220 = 4.
        val columnCount = ContainerView.width() / (viewWidth + viewMargin)

        viewGrid.apply {
            setNumColumns(columnCount)
            setColumnWidth(viewWidth)
            setHorizontalSpacing(viewMargin)
            setVerticalSpacing(viewMargin)
            setStretchMode(GridView.NO_STRETCH)
            setGravity(Gravity.CENTER)
        }

        // Grid width spans the columns without trailing spacing
        gridWidth = columnCount * (viewWidth + viewMargin)
        // Continuing that example, 4 * 220 - 20 = 860.
        gridWidth -= viewMargin

        ViewConstraints(viewGrid).apply {
            setParent(rootView())
            setHeight(matchConstraint())
            topTo(rootView(), top, 210.dp)
            // 70dp from the bottom keeps the grid 10dp above the 60dp proceed bar.
            bottomTo(rootView(), bottom, 70.dp)
            setWidth(gridWidth)
            centerHorizontally(rootView())
            applyTo(rootView())
        }
    }

    /**
     * The shared cardCount and sessionId are cleared so onResume starts a new session, and the
     * views are built in the order observeViewModel relies on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.setReadingType(readingTypeKey)
        AppContainer.instance.cardCount = 0
        AppContainer.instance.sessionId = null

        buildLayout()
        setupProceedButton()
        observeViewModel()
    }

    /**
     * Starts a session while the shared sessionId is null; otherwise the timer is pointed at the
     * stored session.
     */
    override fun onResume() {
        super.onResume()
        val sessionId = AppContainer.instance.sessionId
        if (sessionId == null) {
            startSession()
        } else {
            viewModel.updateTimer(sessionId)
        }
        analytics.screen("Send Reading Cards")
    }

    /**
     * Routes the header back button through the same leave confirmation.
     */
    override fun onBackButtonPressed() {
        onBackPressed()
    }

    /**
     * Asks before leaving, because leaving ends the session; in test mode the method returns
     * without calling super, so back does nothing.
     */
    override fun onBackPressed() {
        if (!AppFlags.isTestMode()) {
            // While the extension alert or this leave alert is up, back is swallowed so the user
            // must answer there.
            if (::extensionAlert.isInitialized && extensionAlert.isShown || ::backAlert.isInitialized && backAlert.isShown) {
                return
            }
            val message: String = getString(R.string.warning_end_session)
            val cancelButtonText = getString(R.string.button_no)
            val confirmButtonText = getString(R.string.button_yes)
            // A new alert is built on each accepted press: No hides it, while Yes hides it and
            // ends the session.
            backAlert = DialogFactory.createAlert(
                this,
                message,
                cancelButtonText,
                { dismissBackAlert() },
                confirmButtonText,
                { dismissLeaveAlert() },
                autoDismiss = false,
            )
        }
    }

    /**
     * Any request code counts; a RESULT_OK from the next screen closes this one too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Puts the two extras under the keys that the readerId and readingTypeKey getters read.
         */
        fun createIntent(context: Context, readerId: Int, readingTypeKey: ReadingTypeKey): Intent {
            return Intent(context, SendReadingCardActivity::class.java).apply {
                putExtra("READER_ID", readerId)
                putExtra("READING_TYPE_KEY", readingTypeKey)
            }
        }
    }
}
