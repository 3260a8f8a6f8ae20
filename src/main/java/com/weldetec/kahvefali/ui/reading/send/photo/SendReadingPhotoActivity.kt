/*
 * Runs the photo step of a timed reading session. On resume it starts or restores the session
 * countdown and loads the device's photos into a gallery grid. The user fills a fixed row of slots
 * (five for COFFEE, two for PALM) from that grid, from the camera, or from PhotoActivity.
 * lstGalleryImages and lstSelectedImages are kept in step by matching photo paths in
 * selectGalleryPhoto, deselectSelectedPhoto and onActivityResult; each change is pushed to both
 * adapters and then decides whether proceed is enabled. Proceed hands the filled slots and the
 * StartReadingResponse to SendReadingActivity. The SendReadingViewModel LiveData drives the
 * countdown and the extension offer, and expiry, refusal or a denied gallery permission ends the
 * session through endSession. onCreate must build the layout and the proceed bar before
 * setupContent, because setupContent writes into lblDescription and adapterSelectedPhoto.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.SessionManager
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.EndSessionUseCase
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.ExtendSessionUseCase
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.StartReadingUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.weldetec.kahvefali.model.reading.GalleryPhotoModel
import com.weldetec.kahvefali.model.reading.ReadingParameters
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.SelectedPhotoModel
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.permission.PermissionDialog
import com.weldetec.kahvefali.ui.permission.PermissionType
import com.weldetec.kahvefali.ui.reading.send.SendReadingActivity
import com.weldetec.kahvefali.ui.reading.send.SendReadingViewModel
import com.weldetec.kahvefali.util.AppFlags
import com.weldetec.kahvefali.util.DialogFactory
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.util.MediaUtil
import com.weldetec.kahvefali.widget.ActionButton
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.GridContainerView
import com.weldetec.kahvefali.widget.HighlightedText
import com.weldetec.kahvefali.widget.IconView
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicatorHolder
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.alertview.AlertView

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.IOException
import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

@AndroidEntryPoint
class SendReadingPhotoActivity : PhotoBaseActivity() {

    /**
     * Each use case is a suspend call returning a Result. startReadingUseCase opens the session,
     * extendSessionUseCase adds time, and endSessionUseCase closes it using the readingId from
     * startReadingResponse.
     */
    @Inject lateinit var startReadingUseCase: StartReadingUseCase
    @Inject lateinit var endSessionUseCase: EndSessionUseCase
    @Inject lateinit var extendSessionUseCase: ExtendSessionUseCase
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher

    /**
     * Absolute file path of the file created for the last camera capture, not a content URI. It
     * stays unset until takePhoto creates a file, which is why the REQUEST_TAKE_PHOTO branch
     * checks isInitialized before using it.
     */
    private lateinit var currentPhotoUri: String

    // UI components
    private lateinit var lblSessionTime: LabelView
    private lateinit var lblTitle: LabelView
    private lateinit var lblDescription: LabelView
    private lateinit var lblSubtitle: LabelView
    private lateinit var viewSelectedPhoto: GridContainerView
    private lateinit var adapterSelectedPhoto: SelectedPhotoAdapter
    private lateinit var viewGalleryPhoto: GridContainerView
    private lateinit var adapterGalleryPhoto: GalleryPhotoAdapter
    private lateinit var viewProceed: ContainerView
    private lateinit var lblProceed: LabelView
    private lateinit var btnProceed: ActionButton
    private lateinit var imgProceed: IconView
    /**
     * Each alert field is reassigned whenever its dialog is shown again. The callbacks dismiss
     * through the field, so they always reach the most recently created dialog.
     */
    private lateinit var permissionAlert: AlertView
    private lateinit var extensionAlert: AlertView
    private lateinit var backAlert: AlertView
    private lateinit var sourceAlert: AlertView

    // Data
    private var startReadingResponse: StartReadingResponse? = null
    /**
     * These flags are recomputed just before use: in onResume for the gallery and in takePhoto for
     * the camera. They are true only when the permission was asked before and the system no longer
     * offers a rationale, which sends the user to the settings dialog instead of a new request.
     */
    private var showGalleryRationale = false
    private var showCameraRationale = false
    private val viewModel: SendReadingViewModel by viewModels()
    /**
     * Carried on to SendReadingActivity. Only selectedPhotoList is filled here, at proceed time.
     */
    private val readingParameters = ReadingParameters()
    /**
     * Gallery grid source. It is replaced wholesale by updateGalleryPhotos, and each entry's
     * isSelected mirrors whether its path sits in a slot.
     */
    private var lstGalleryImages: ArrayList<GalleryPhotoModel> = ArrayList()
    /**
     * Fixed-length slot list built in setupContent. A slot is empty when isSelected is false;
     * emptied slots also get an empty path. Slots are filled in place, never added or removed
     * afterwards.
     */
    private var lstSelectedImages: ArrayList<SelectedPhotoModel> = ArrayList()

    /**
     * Read from the intent on every access; -1 when createIntent was not used to build it.
     */
    private val readerIdExtra: Int
        get() = intent.getIntExtra(EXTRA_READER_ID, -1)

    /**
     * Read on every access. The extra must be present, as createIntent puts it; without it the
     * cast to the non-null type throws.
     */
    private val readingTypeKey: ReadingType.ReadingTypeKey
        get() = requireNotNull(intent).getSerializableExtra(EXTRA_READING_TYPE_KEY) as ReadingType.ReadingTypeKey

    /**
     * Two zones share rootContainer. A 220dp white header holds the session time, texts and slot
     * row, and the gallery grid fills the space beneath it. The 60dp proceed bar from
     * setupProceedButton takes the bottom.
     */
    override fun buildLayout() {

        super.buildLayout()

        contentContainer = ContainerView(
            this,
            ContextCompat.getColor(this, R.color.white),
            rootContainer
        )

        contentContainer.also { content ->
            ViewConstraints(content).also {
                it.attachTo(rootContainer)
                it.topTo(rootContainer, it.topId)
                it.startTo(rootContainer, it.startId)
                it.endTo(rootContainer, it.endId)
                it.height = DimensUtil.dp(220)
                it.width = ContainerView.screenWidth()
                it.apply(rootContainer)
            }
        }

        // Runs after contentContainer exists, since the header is attached to the layout being
        // built here.
        setupHeader()

        // Session time
        lblSessionTime = LabelView(
            this,
            typeface = FontProvider.bold(this),
            textSize = 18f,
            textColor = ContextCompat.getColor(this, R.color.orange),
            gravity = Gravity.CENTER,
            container = contentContainer,
            id = R.id.send_photo_lbl_session_time
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(contentContainer)
                globalParams.height = DimensUtil.dp(30)
                globalParams.width = globalParams.wrapSize
                globalParams.topTo(contentContainer, globalParams.topId, DimensUtil.dp(10))
                globalParams.centerHorizontally(contentContainer)
                globalParams.apply(contentContainer)
            }
        }

        // Title label
        lblTitle = LabelView(
            this,
            textId = R.string.title_reading_photo,
            typeface = FontProvider.bold(this),
            textSize = 16f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            gravity = Gravity.START,
            container = contentContainer,
            id = R.id.send_photo_lbl_title
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(contentContainer)
                globalParams.height = DimensUtil.dp(30)
                globalParams.width = globalParams.wrapSize
                // Each label is chained under the previous one, so the header stacks as session
                // time, title, description, subtitle, slots.
                globalParams.topTo(lblSessionTime, globalParams.bottomId, DimensUtil.dp(10))
                globalParams.startTo(contentContainer, globalParams.startId, DimensUtil.dp(10))
                globalParams.apply(contentContainer)
            }
        }

        // Description label
        lblDescription = LabelView(
            this,
            typeface = FontProvider.regular(this),
            textSize = 14f,
            textColor = ContextCompat.getColor(this, R.color.dark_gray),
            gravity = Gravity.START,
            container = contentContainer,
            id = R.id.send_photo_lbl_description
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(contentContainer)
                globalParams.height = globalParams.wrapSize
                globalParams.topTo(lblTitle, globalParams.bottomId)
                globalParams.startTo(contentContainer, globalParams.startId, DimensUtil.dp(10))
                globalParams.endTo(contentContainer, globalParams.endId, DimensUtil.dp(10))
                globalParams.apply(contentContainer)
            }
        }

        // Subtitle label
        lblSubtitle = LabelView(
            this,
            textId = R.string.chosen_photos_label,
            typeface = FontProvider.bold(this),
            textSize = 16f,
            textColor = ContextCompat.getColor(this, R.color.dark_blue),
            gravity = Gravity.START,
            container = contentContainer,
            id = R.id.send_photo_lbl_subtitle
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(contentContainer)
                globalParams.height = DimensUtil.dp(30)
                globalParams.width = globalParams.wrapSize
                globalParams.topTo(lblDescription, globalParams.bottomId, DimensUtil.dp(10))
                globalParams.startTo(contentContainer, globalParams.startId, DimensUtil.dp(10))
                globalParams.apply(contentContainer)
            }
        }

        // Selected photo grid
        adapterSelectedPhoto = SelectedPhotoAdapter(this, ArrayList(), this)
        viewSelectedPhoto = GridContainerView(
            this,
            adapterSelectedPhoto,
            contentContainer
        ).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            // Five 45dp columns with four 5dp gaps make a 245dp row. The 45dp grid height holds
            // exactly one row, and PALM's two slots take the first two columns.
            it.numColumns = 5
            it.columnWidth = DimensUtil.dp(45)
            it.horizontalSpacing = DimensUtil.dp(5)
            it.verticalSpacing = DimensUtil.dp(5)
            it.stretchMode = it.columnWidth
            it.gravity = Gravity.CENTER
            it.id = R.id.send_photo_view_selected_photo
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(contentContainer)
                globalParams.topTo(lblSubtitle, globalParams.bottomId, DimensUtil.dp(10))
                globalParams.startTo(contentContainer, globalParams.startId, DimensUtil.dp(10))
                globalParams.height = DimensUtil.dp(45)
                globalParams.width = globalParams.wrapSize
                globalParams.apply(contentContainer)
            }
        }

        // Gallery grid

        adapterGalleryPhoto = GalleryPhotoAdapter(this, ArrayList(), this)
        viewGalleryPhoto = GridContainerView(
            this,
            adapterGalleryPhoto,
            rootContainer
        ).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.numColumns = 3
            // Three columns and two 10dp gaps fill the 20dp-narrower grid exactly: on a 360dp
            // screen, (360 - 40) / 3 = 106dp per column, and 3 × 106 + 20 ≈ 340dp = 360 - 20.
            // Integer division can leave a pixel or two unused.
            it.columnWidth = (ContainerView.screenWidth() - DimensUtil.dp(40)) / 3
            it.horizontalSpacing = DimensUtil.dp(10)
            it.verticalSpacing = DimensUtil.dp(10)
            it.stretchMode = it.columnWidth
            it.gravity = Gravity.CENTER
            it.id = R.id.send_photo_view_gallery_photo
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(rootContainer)
                globalParams.height = globalParams.matchConstraintSize
                // The 230dp top margin clears the 220dp header plus 10dp. The 70dp bottom margin
                // clears the 60dp proceed bar plus 10dp. Height is matchConstraintSize, so the
                // grid stretches between the two.
                globalParams.topTo(rootContainer, globalParams.topId, DimensUtil.dp(230))
                globalParams.bottomTo(rootContainer, globalParams.bottomId, DimensUtil.dp(70))
                globalParams.startTo(rootContainer, globalParams.startId, DimensUtil.dp(10))
                globalParams.width = ContainerView.screenWidth() - DimensUtil.dp(20)
                globalParams.centerHorizontally(rootContainer)
                globalParams.apply(rootContainer)
            }
        }
    }

    override fun onBackButtonClicked() {
        // Sends the header's back action into the activity's back dispatcher rather than handling
        // it here.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun setupProceedButton() {

        viewProceed = ContainerView(
            this,
            ContextCompat.getColor(this, R.color.white),
            rootContainer,
            R.id.send_photo_view_proceed
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(rootContainer)
                globalParams.bottomTo(rootContainer, globalParams.bottomId)
                globalParams.startTo(rootContainer, globalParams.startId)
                globalParams.endTo(rootContainer, globalParams.endId)
                globalParams.height = DimensUtil.dp(60)
                globalParams.width = ContainerView.screenWidth()
                globalParams.apply(rootContainer)
            }
        }

        lblProceed = LabelView(
            this,
            textId = R.string.button_proceed,
            typeface = FontProvider.regular(this),
            textSize = 18f,
            textColor = ContextCompat.getColor(this, R.color.purple),
            gravity = Gravity.CENTER,
            container = viewProceed,
            id = R.id.send_photo_lbl_proceed
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(viewProceed)
                globalParams.centerHorizontally(viewProceed)
                globalParams.centerVertically(viewProceed)
                globalParams.height = globalParams.wrapSize
                globalParams.width = globalParams.wrapSize
                globalParams.apply(viewProceed)
            }
        }

        imgProceed = IconView(
            this,
            R.drawable.right_arrow_purple,
            ImageView.ScaleType.FIT_CENTER,
            viewProceed,
            R.id.send_photo_img_proceed
        ).also {
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(viewProceed)
                globalParams.endTo(viewProceed, globalParams.endId, DimensUtil.dp(20))
                globalParams.centerVertically(viewProceed)
                globalParams.height = DimensUtil.dp(30)
                globalParams.width = DimensUtil.dp(30)
                globalParams.apply(viewProceed)
            }
        }

        // Constrained to all four edges of the bar, so a tap anywhere on it, over the label or the
        // arrow, calls onProceedClicked.
        btnProceed = ActionButton(this, ::onProceedClicked, viewProceed).also {
            it.id = R.id.send_photo_btn_proceed
            ViewConstraints(it).also { globalParams ->
                globalParams.attachTo(viewProceed)
                globalParams.startTo(viewProceed, globalParams.startId)
                globalParams.topTo(viewProceed, globalParams.topId)
                globalParams.endTo(viewProceed, globalParams.endId)
                globalParams.bottomTo(viewProceed, globalParams.bottomId)
                globalParams.apply(viewProceed)
            }
        }
    }

    /**
     * Dims the label and arrow to 30% and disables the button, so taps never reach
     * onProceedClicked until updateProceedState calls enableProceed.
     */
    private fun disableProceed() {
        lblProceed.alpha = 0.3f
        imgProceed.alpha = 0.3f
        btnProceed.isEnabled = false
    }

    private fun enableProceed() {
        lblProceed.alpha = 1.0f
        imgProceed.alpha = 1.0f
        btnProceed.isEnabled = true
    }

    private fun onProceedClicked() {
        // Collect the selected photos that have a non-empty path
        val selectedPaths = lstSelectedImages.filter { it.path.isNotEmpty() }

        // Keeps only filled slots, in slot order. For COFFEE slots [A, empty, B, empty, empty],
        // the list sent on is [A, B].
        val listSelectedPhoto = ArrayList(selectedPaths)

        readingParameters.selectedPhotoList = listSelectedPhoto

        // The countdown is reset and stopped while SendReadingActivity takes over. Returning with
        // RESULT_OK finishes this screen in onActivityResult.
        viewModel.resetTimer()

        viewModel.stopTimer()

        // Without a started session there is nothing to send, so the tap does nothing.
        startReadingResponse?.let {
            startActivityForResult(
                SendReadingActivity.createIntent(
                    this,
                    readerIdExtra,
                    readingTypeKey,
                    it,
                    readingParameters
                ),
                REQUEST_SEND_READING
            )
        }
    }

    /**
     * Tears the session down locally first: the timer is stopped, paused and reset, and
     * SessionManager's counter and session info are cleared.
     */
    private fun endSession() {
        Timber.tag("SendReadingPhotoActivit").i("endSession")

        viewModel.stopTimer()
        viewModel.pauseTimer()
        viewModel.resetTimer()

        SessionManager.instance.setCounter(0)
        SessionManager.instance.setSessionInfo(null)

        // The screen closes without waiting for the server. The end request runs in GlobalScope
        // because lifecycleScope is cancelled once the activity is destroyed.
        finish()

        startReadingResponse?.readingId?.let { readingId ->
            GlobalScope.launch {
                endSessionUseCase(
                    EndSessionParams(
                        readingTypeKey,
                        readerIdExtra,
                        readingId
                    )
                )
            }
        }
    }

    private fun extendSession() {
        Timber.tag("SendReadingPhotoActivit").i("extendSession")

        // The countdown is paused while the request runs; only success restarts it.
        viewModel.pauseTimer()

        LoadingIndicatorHolder.get().show(this)

        lifecycleScope.launch {

            // With no readingId nothing is sent, but the loading indicator is still hidden after
            // this block.
            startReadingResponse?.readingId?.let { readingId ->

                val params = ExtendSessionParameters(
                    readingTypeKey,
                    readerIdExtra,
                    readingId
                )
                when (val result = extendSessionUseCase(params)) {
                    is Result.Success -> {
                        // The extension alert is created with autoDismiss = false, so it is closed
                        // here only when the server accepted the extension.
                        extensionAlert.dismiss()
                        viewModel.restartCountdown()
                    }

                    is Result.Error -> {
                        // A failed extension ends the screen; the error message is then shown
                        // through messageDialogDispatcher.
                        finish()
                        // Message priority: a BinnazApiException's own message; otherwise the
                        // result's errorMessage localized with config. A BinnazApiException with a
                        // null message also falls through to errorMessage. If both are missing, no
                        // dialog is shown.
                        val localizedMessage: String? = when (result.exception) {
                            is BinnazApiException -> {
                                result.exception.message
                            }

                            else -> null
                        } ?: result
                            .errorMessage
                            ?.localizedMessage
                            ?.localString(config)
                        localizedMessage?.let {
                            messageDialogDispatcher.show(
                                this@SendReadingPhotoActivity,
                                it
                            )
                        }
                        // The event carries the result's messageCode as a string whether or not a
                        // message was shown.
                        analytics.trackEvent("Error", result.messageCode.toString())
                    }

                    else -> Unit
                }
            }
            // Reached after any result, including Result values other than Success or Error, so
            // the indicator never stays up.
            LoadingIndicatorHolder.get().hide(this@SendReadingPhotoActivity)
        }
    }

    /**
     * Toggles a gallery photo in or out of the slots. An unselected photo takes the first empty
     * slot: with slots [A, empty, B, empty, empty], photo C lands at index 1. If no slot is empty,
     * nothing changes. A selected photo frees the slot holding its path. A photo not in
     * lstGalleryImages changes nothing, but the proceed state is still recomputed.
     */
    fun selectGalleryPhoto(galleryPhotoModel: GalleryPhotoModel) {
        val index = lstGalleryImages.indexOf(galleryPhotoModel)

        if (index != -1) {
            if (!galleryPhotoModel.isSelected) {
                val indexSelected = lstSelectedImages.indexOfFirst { !it.isSelected }

                if (indexSelected != -1) {
                    val targetPhoto = lstSelectedImages[indexSelected]

                    targetPhoto.path = galleryPhotoModel.path
                    targetPhoto.isSelected = true
                    // Records the slot position on the model so the adapter knows which
                    // placeholder it replaced.
                    targetPhoto.index = indexSelected

                    lstSelectedImages[indexSelected] = targetPhoto

                    adapterSelectedPhoto.updateItems(lstSelectedImages)

                    // The gallery flag is flipped only after a slot was actually changed, so the
                    // grid mark and the slots never disagree.
                    galleryPhotoModel.isSelected = !galleryPhotoModel.isSelected

                    lstGalleryImages[index] = galleryPhotoModel

                    adapterGalleryPhoto.updateItems(lstGalleryImages)
                }

            } else {
                // Matching is by path, so the first slot with an equal path is the one cleared.
                val indexSelected = lstSelectedImages.indexOfFirst { it.path == galleryPhotoModel.path }

                if (indexSelected != -1) {
                    val targetPhoto = lstSelectedImages[indexSelected]

                    targetPhoto.path = ""
                    targetPhoto.isSelected = false

                    lstSelectedImages[indexSelected] = targetPhoto

                    adapterSelectedPhoto.updateItems(lstSelectedImages)

                    galleryPhotoModel.isSelected = !galleryPhotoModel.isSelected

                    lstGalleryImages[index] = galleryPhotoModel

                    adapterGalleryPhoto.updateItems(lstGalleryImages)
                }
            }
        }

        updateProceedState()
    }

    /**
     * Clears a filled slot tapped in the slot row. Empty slots are skipped by the isNotEmpty
     * check. The slot is cleared only when lstGalleryImages also holds a photo with that path,
     * because the gallery mark is unset in the same step.
     */
    fun deselectSelectedPhoto(selectedPhotoModel: SelectedPhotoModel) {

        val selectedIndex = lstSelectedImages
            .indexOfFirst { it.path.isNotEmpty() && it.path == selectedPhotoModel.path }

        if (selectedIndex != -1) {
            val indexSelected = lstGalleryImages.indexOfFirst { it.path == selectedPhotoModel.path }

            if (indexSelected != -1) {
                val galleryPhotoTarget = lstGalleryImages[indexSelected]

                galleryPhotoTarget.isSelected = false

                lstGalleryImages[indexSelected] = galleryPhotoTarget

                adapterGalleryPhoto.updateItems(lstGalleryImages)

                selectedPhotoModel.isSelected = false
                selectedPhotoModel.path = ""

                // The tapped model itself, now emptied, is written back at the index found by
                // path.
                lstSelectedImages[selectedIndex] = selectedPhotoModel

                adapterSelectedPhoto.updateItems(lstSelectedImages)
            }
        }

        updateProceedState()
    }

    private fun updateProceedState() {
        if (hasEnoughSelectedPhotos()) {
            enableProceed()
        } else {
            disableProceed()
        }
    }

    /**
     * Counts filled slots against a minimum per reading type. COFFEE needs 3 of its 5 slots, so
     * two filled keeps proceed disabled and a third enables it. PALM needs both of its 2 slots.
     * Any other type needs 0 and is always enabled.
     */
    private fun hasEnoughSelectedPhotos(): Boolean {
        val selectedCount = lstSelectedImages.count { it.isSelected }

        val requiredCount = when (readingTypeKey) {
            ReadingType.ReadingTypeKey.COFFEE -> 3
            ReadingType.ReadingTypeKey.PALM -> 2
            else -> 0
        }

        return selectedCount >= requiredCount
    }

    private fun updateGalleryPhotos() {
        // Re-reads the device's photos on every call, so a freshly captured photo appears.
        val deviceGalleryPhotos = MediaUtil.getGalleryPhotos(this)

        // Marks reloaded photos whose path sits in a slot, so the selection survives the reload.
        lstSelectedImages.forEach { selected ->
            val matchedPhoto = deviceGalleryPhotos.firstOrNull { it.path == selected?.path }
            matchedPhoto?.isSelected = true
        }

        // A new list replaces the old one rather than being merged, so removed device photos
        // disappear from the grid.
        lstGalleryImages = ArrayList()
        lstGalleryImages.addAll(deviceGalleryPhotos)

        adapterGalleryPhoto.updateItems(lstGalleryImages)
    }

    private fun setupContent() {
        // The slot list is rebuilt from scratch; its size fixes how many photos can be chosen for
        // the reading type.
        lstSelectedImages = ArrayList()

        when (readingTypeKey) {
            ReadingType.ReadingTypeKey.COFFEE -> {
                val description = getString(R.string.coffee_photo_description)
                val boldParts = arrayListOf(
                    getString(R.string.coffee_photo_description_bold1),
                    getString(R.string.coffee_photo_description_bold2)
                )
                val typefaces = arrayListOf(
                    FontProvider.regular(this),
                    FontProvider.regular(this)
                )
                lblDescription.text = HighlightedText(
                    description,
                    boldParts,
                    typefaces,
                    ContextCompat.getColor(this, R.color.purple)
                )

                // Two coffee slots, one plate slot, then two slots given -1 instead of a drawable
                // id. Only the first three count toward the COFFEE minimum of 3, but any three
                // filled slots satisfy it.
                lstSelectedImages.add(SelectedPhotoModel(R.drawable.coffee_icon))
                lstSelectedImages.add(SelectedPhotoModel(R.drawable.coffee_icon))
                lstSelectedImages.add(SelectedPhotoModel(R.drawable.plate_icon))
                lstSelectedImages.add(SelectedPhotoModel(-1))
                lstSelectedImages.add(SelectedPhotoModel(-1))
            }
            ReadingType.ReadingTypeKey.PALM -> {
                val description = getString(R.string.palm_photo_description)
                val bold = getString(R.string.palm_photo_description_bold)
                lblDescription.text = HighlightedText(
                    description,
                    bold,
                    FontProvider.regular(this),
                    ContextCompat.getColor(this, R.color.dark_gray)
                )

                // PALM gets exactly two slots, both of which must be filled to proceed.
                lstSelectedImages.add(SelectedPhotoModel(R.drawable.hand_icon))
                lstSelectedImages.add(SelectedPhotoModel(R.drawable.hand_icon))
            }
            else -> Unit
        }

        adapterSelectedPhoto.updateItems(lstSelectedImages)

        // Observed with this activity as lifecycle owner. A null session time means the countdown
        // ran out: the user is told, then the session ends. Any other value is shown as text in
        // the header.
        viewModel.sessionTime.observe(this) { sessionTime ->
            if (sessionTime == null) {
                messageDialogDispatcher.show(
                    this,
                    getString(R.string.session_end_description)
                )
                endSession()
            } else {
                lblSessionTime.text = sessionTime
            }
        }

        // A null extension value ends the session without a dialog. Any other value offers an
        // extension, with the value formatted into the confirm button text.
        viewModel.extensionTime.observe(this) {
            if (it == null) {
                endSession()
                return@observe
            }

            // A new alert is built only when none exists yet or the current one is gone. Later
            // emissions just refresh the button text on the visible alert instead of stacking
            // dialogs.
            if (!::extensionAlert.isInitialized || extensionAlert.visibility == View.GONE) {
                extensionAlert = DialogFactory.createAlert(
                    activity = this,
                    message = getString(R.string.session_extend_description),
                    confirm = getString(R.string.button_extend, it),
                    onConfirm = ::extendSession,
                    reject = getString(R.string.button_dismiss),
                    onReject = ::endSession,
                    autoDismiss = false
                )
            }

            extensionAlert.setConfirmButtonText(getString(R.string.button_extend, it))
        }
    }

    /**
     * Opens the session on the server for this reading type and reader. The indicator is hidden
     * before the result is examined, so it is hidden on every outcome.
     */
    private fun startSession() {
        LoadingIndicatorHolder.get().show(this)
        lifecycleScope.launch {
            val result = startReadingUseCase(
                StartReadingUseCaseParameters(
                    readingTypeKey,
                    readerIdExtra
                )
            )
            LoadingIndicatorHolder.get().hide(this@SendReadingPhotoActivity)
            when (result) {
                is Result.Success -> {
                    // Stored before the countdown starts, so proceed, extend and end can use the
                    // readingId.
                    this@SendReadingPhotoActivity.startReadingResponse = result.data
                    viewModel.startCountdown()
                }

                is Result.Error -> {
                    val localizedMessage: String? = when (result.exception) {
                        is BinnazApiException -> {
                            result.exception.message
                        }

                        else -> null
                    } ?: result
                        .errorMessage
                        ?.localizedMessage
                        ?.localString(config)
                    // Unlike extendSession, an empty message still shows a dialog here, and the
                    // screen closes only when that dialog is dismissed.
                    messageDialogDispatcher.show(
                        this@SendReadingPhotoActivity,
                        localizedMessage ?: "",
                        onDismiss = ::finish
                    )
                    analytics.trackEvent("Error", result.messageCode.toString())
                }

                else -> Unit
            }
        }
    }

    /**
     * Launches the camera app to write into a new file from MediaUtil. The file's path is kept in
     * currentPhotoUri for onActivityResult. The camera gets a FileProvider content URI under the
     * app's authority rather than a file path. If the file cannot be created, the IOException is
     * logged and nothing is launched. When no activity handles the capture intent, the exception
     * is caught and nothing happens.
     */
    fun takePhoto() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                val photoFile: File? = try {
                    MediaUtil.createImageFile(this)
                } catch (ex: IOException) {
                    Timber.tag("SendReadingPhotoActivity").d(ex)
                    null
                }

                photoFile?.also { it ->
                    currentPhotoUri = it.absolutePath
                    val photoUri = FileProvider.getUriForFile(
                        this,
                        "com.weldetec.kahvefali.fileprovider",
                        it
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                    // On Lollipop and earlier, the output URI is also attached as ClipData with
                    // read and write grant flags, so the grant reaches the camera app.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        takePictureIntent.clipData = ClipData.newRawUri("", photoUri)
                        takePictureIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                }
            } catch (e: ActivityNotFoundException) {
            }
        } else {
            // True only on M and later, when the camera was asked for before and the system no
            // longer shows a rationale, meaning a new request would not appear. The user is then
            // sent toward the settings screen.
            showCameraRationale = config.isPermissionRequested() &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

            if (showCameraRationale) {
                val permissionDialog = PermissionDialog.newInstance(
                    PermissionType.CAMERA
                )
                permissionDialog.setOnSettings {
                    openAppSettings()
                }
                permissionDialog.show(supportFragmentManager, "dialog_permission")
                // Records that the question has been handled, so later taps are judged by the same
                // rule.
                config.setPermissionRequested(true)
                config.setShowPermissionDialog(true)
            } else {
                // Display a message explaining why the permission is required.
                permissionAlert = DialogFactory.createAlert(
                    activity = this,
                    message = getString(R.string.permission_description_photo_camera),
                    confirm = getString(R.string.button_allow),
                    onConfirm = {
                        permissionAlert.dismiss()
                        config.setPermissionRequested(true)
                        // Request the permission.
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA),
                            REQUEST_CAMERA_PERMISSION
                        )
                    },
                    reject = getString(R.string.button_dismiss),
                    onReject = { permissionAlert.dismiss() },
                    autoDismiss = true
                )
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, PhotoActivity or SendReadingActivity
     * leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_SEND_READING -> {
                finish()
            }

            // The camera screen's photos go into the empty slots, in order.
            REQUEST_PHOTOS -> {
                // Returned paths fill empty slots from the front. With slots [A, empty, empty] and
                // three paths p1, p2, p3, p1 goes to index 1 and p2 to index 2, and p3 is dropped
                // for lack of an empty slot. These paths are not marked in the gallery grid.
                data?.getStringArrayListExtra("extra_image_path_list")?.forEach { path ->
                    lstSelectedImages.firstOrNull { !it.isSelected }?.let {
                        it.path = path
                        it.isSelected = true
                        it.index = lstSelectedImages.indexOf(it)
                    }
                }
                adapterSelectedPhoto.updateItems(lstSelectedImages)
                updateProceedState()
            }

            REQUEST_TAKE_PHOTO -> {
                if (::currentPhotoUri.isInitialized) {
                    LoadingIndicatorHolder.get().show(this)
                    // The callback is switched back to the main thread with runOnUiThread before
                    // touching views and lists.
                    MediaUtil.processCapturedPhoto(this, currentPhotoUri) { uri ->
                        runOnUiThread {
                            LoadingIndicatorHolder.get().hide(this)
                            updateGalleryPhotos()
                            uri?.let {
                                // Relies on the reloaded gallery holding an entry whose path
                                // equals uri.toString(); first throws when none matches.
                                // selectGalleryPhoto then puts the capture into the first empty
                                // slot.
                                val selectedGalleryPhoto = lstGalleryImages.first { photo ->
                                    photo.path == uri.toString()
                                }
                                selectGalleryPhoto(selectedGalleryPhoto)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * super is never called, so back never closes the screen directly. It is ignored while
     * AppFlags.isEnabled() or while the extension alert is showing. Otherwise a warning appears
     * whose confirm button, labelled No, only dismisses it, and whose reject button, labelled Yes,
     * ends the session.
     */
    override fun onBackPressed() {
        if (AppFlags.isEnabled()) return
        if (::extensionAlert.isInitialized && extensionAlert.isShown) return
        backAlert = DialogFactory.createAlert(
            activity = this,
            message = getString(R.string.warning_end_session),
            confirm = getString(R.string.button_no),
            onConfirm = ::onBackAlertDismissed,
            reject = getString(R.string.button_yes),
            onReject = ::onAlertConfirmed,
            autoDismiss = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model gets the reading type before any countdown is started or restored in
        // onResume.
        viewModel.readingType = readingTypeKey
        // Clears any earlier session state in SessionManager before the layout is built.
        SessionManager.instance.setCounter(0)
        SessionManager.instance.setSessionInfo(null)
        buildLayout()
        setupProceedButton()
        setupContent()
        // Proceed starts disabled; only slot changes enable it, through updateProceedState.
        disableProceed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_GALLERY_PERMISSION -> {
                // Only a request where every permission was granted loads the gallery. An empty
                // result, as from a cancelled request, counts as a denial and ends the session.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    updateGalleryPhotos()
                } else {
                    endSession()
                }
            }

            // A camera grant does nothing by itself; the user taps again and takePhoto then finds
            // the permission granted.
            REQUEST_CAMERA_PERMISSION -> Unit

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on every return to the screen, including after the settings screen or a child activity,
     * so the session and permission checks are repeated each time.
     */
    override fun onResume() {
        super.onResume()
        val counter = SessionManager.instance.getCounter()

        // No stored counter starts a new server session; otherwise the countdown resumes from the
        // stored counter without a new request.
        if (counter == null) {
            startSession()
        } else {
            viewModel.restoreCountdown(counter)
        }

        if (MediaUtil.hasGalleryPermission(this)) {
            updateGalleryPhotos()
        } else {
            // Only after an earlier gallery request: on Android 13 and later it checks
            // READ_MEDIA_IMAGES. Below M it is always true, as permissions are granted at install.
            // In between, READ_EXTERNAL_STORAGE must no longer offer a rationale, and on P and
            // earlier WRITE_EXTERNAL_STORAGE as well.
            showGalleryRationale = config.isGalleryPermissionRequested && when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    !shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
                else -> {
                    !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ||
                                    !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                }
            }

            Handler(Looper.getMainLooper()).apply {
                if (showGalleryRationale) {
                    val permissionDialog =
                        PermissionDialog.newInstance(PermissionType.GALLERY)
                    // Dismissing the settings dialog ends the session, since the step cannot go on
                    // without photos.
                    permissionDialog.setOnDismiss {
                        endSession()
                    }
                    permissionDialog.setOnSettings { openAppSettings() }
                    permissionDialog.show(supportFragmentManager, "dialog_permission")
                } else {
                    // When the system can still ask, the app's own explanation appears after a
                    // 1000 ms delay on the main thread, before any request is made.
                    postDelayed({
                        showGalleryPermissionRationale()
                    }, 1000)
                }
            }
        }

        analytics.trackScreen(screen = "Send Reading Photos")
    }

    /**
     * The back warning's Yes path: the alert closes, then the whole session ends.
     */
    private fun onAlertConfirmed() {
        backAlert.dismiss()
        endSession()
    }

    private fun onBackAlertDismissed() {
        backAlert.dismiss()
    }

    private fun onGalleryPermissionAllowed() {
        permissionAlert.dismiss()
        // The answer arrives in onRequestPermissionsResult under REQUEST_GALLERY_PERMISSION, which
        // loads the gallery or ends the session.
        MediaUtil.requestGalleryPermission(this, REQUEST_GALLERY_PERMISSION)
    }

    private fun onPermissionDialogEndSession() {
        permissionAlert.dismiss()
        endSession()
    }

    /** Asks where a slot's photo comes from: the camera or the gallery, both on the camera screen. */
    fun choosePhotoSource() {
        sourceAlert = DialogFactory.createAlert(
            activity = this,
            message = getString(R.string.photo_source_description),
            confirm = getString(R.string.button_camera),
            onConfirm = ::onCameraChosen,
            reject = getString(R.string.button_gallery),
            onReject = ::onGalleryChosen,
            autoDismiss = true
        )
    }

    /** The camera; without its permission, takePhoto asks for it (or points to the settings). */
    fun onCameraChosen() {
        sourceAlert.dismiss()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openPhotoScreen(false)
        } else {
            takePhoto()
        }
    }

    /** The gallery, through the system's photo picker. */
    fun onGalleryChosen() {
        sourceAlert.dismiss()
        openPhotoScreen(true)
    }

    private fun openPhotoScreen(gallery: Boolean) {
        // The result comes back under REQUEST_PHOTOS as a path list that fills empty slots. The
        // boolean extra is added only for the gallery choice.
        val intent = Intent(this, PhotoActivity::class.java)
        if (gallery) intent.putExtra("extra_galley_will_open", true)
        startActivityForResult(intent, REQUEST_PHOTOS)
    }

    /**
     * Opens the app settings screen.
     */
    private fun openAppSettings() {
        // Opens this app's details page in the system settings through a package: URI, so the user
        // can grant a permission the system will no longer request.
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        startActivity(intent)
    }

    /**
     * The app's own gallery explanation. Allow triggers the system request, and Dismiss ends the
     * session.
     */
    private fun showGalleryPermissionRationale() {
        this.permissionAlert = DialogFactory.createAlert(
            activity = this,
            message = getString(R.string.warning_gallery_permission),
            confirm = getString(R.string.button_allow),
            onConfirm = ::onGalleryPermissionAllowed,
            reject = getString(R.string.button_dismiss),
            onReject = ::onPermissionDialogEndSession,
            autoDismiss = true
        )
    }

    /**
     * Request codes 2, 3 and 6 come back through onActivityResult; codes 4 and 5 come back through
     * onRequestPermissionsResult.
     */
    companion object IntentFactory {
        private const val EXTRA_READER_ID = "READER_ID"
        private const val EXTRA_READING_TYPE_KEY = "READING_TYPE_KEY"

        private const val REQUEST_SEND_READING = 2
        private const val REQUEST_TAKE_PHOTO = 3
        private const val REQUEST_GALLERY_PERMISSION = 4
        private const val REQUEST_CAMERA_PERMISSION = 5
        private const val REQUEST_PHOTOS = 6

        /**
         * Builds the only intent shape this screen can read. The reader id is an Int and the
         * reading type is a Serializable enum; both are read back by the readerIdExtra and
         * readingTypeKey getters.
         */
        fun createIntent(
            context: Context,
            readerId: Int,
            readingTypeKey: ReadingType.ReadingTypeKey
        ): Intent {
            return Intent(
                context,
                SendReadingPhotoActivity::class.java
            ).apply {
                putExtra(EXTRA_READER_ID, readerId)
                putExtra(EXTRA_READING_TYPE_KEY, readingTypeKey)
            }
        }
    }
}
