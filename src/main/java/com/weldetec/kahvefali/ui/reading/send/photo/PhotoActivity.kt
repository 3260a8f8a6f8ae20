/*
 * Runs a screen that collects up to three photos, from a CameraX preview or the system photo
 * picker, and returns their URI strings to the caller. Each source, either a camera capture or one
 * of three picker launchers sized to the free slots, adds a path to both capturedPaths and
 * photoAdapter. It then calls updateImageCount and refreshUi, which switches from the camera
 * layout to the captured-picture layout. Back and the toolbar icon either finish from the camera
 * view or clear every photo and return to the camera. onCreate must build the binding, the adapter
 * and the controller before listeners are attached, since the handlers read those lateinit fields.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.LifecycleCameraController
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ActivityPhotoBinding
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.KeyboardUtils
import com.weldetec.kahvefali.widget.SpacingItemDecoration
import com.bumptech.glide.Glide
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

class PhotoActivity : AppCompatActivity() {
    companion object {}

    lateinit var binding: ActivityPhotoBinding
    /**
     * Starts at auto and is copied into the controller in setupCamera; toggleFlash is its only
     * other writer.
     */
    private var flashMode = ImageCapture.FLASH_MODE_AUTO
    private lateinit var photoAdapter: PhotoAdapter
    private lateinit var cameraController: LifecycleCameraController
    /**
     * Kept alongside the adapter's list; updateUi reads its last entry for the thumbnail, and
     * showCamera clears both together.
     */
    private val capturedPaths = ArrayList<String>()

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; a null uri means the picker was dismissed and nothing changes.
     */
    private val singleImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            capturedPaths.add(uri.toString())
            photoAdapter.addPhoto(uri.toString())
            updateImageCount(photoAdapter.getPaths().size)
            KeyboardUtils.show(binding.capturedPictureLayout)
            KeyboardUtils.hide(binding.flashButton)
            refreshUi()
        }
    }

    /**
     * Picker capped at two images, used when two slots remain; an empty list means nothing was
     * picked.
     */
    private val pickTwoLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(2)) {
        if (it.isNotEmpty()) {
            addPickedUris(it)
        }
    }

    /**
     * Picker capped at three images, used when no photo is held yet and when the caller asks for
     * the gallery on launch.
     */
    private val pickThreeLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(3)) {
        if (it.isNotEmpty()) {
            addPickedUris(it)
        }
    }

    /**
     * URIs become strings so they sit in the same lists as camera captures; the count comes from
     * the adapter after adding, so earlier photos are included.
     */
    private fun addPickedUris(uris: List<Uri>) {
        val paths = uris.map { it.toString() }
        capturedPaths.addAll(paths)
        photoAdapter.addPhotos(paths)
        updateImageCount(photoAdapter.getPaths().size)
        KeyboardUtils.show(binding.capturedPictureLayout)
        KeyboardUtils.hide(binding.flashButton)
        refreshUi()
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread, so calls from picker
     * and capture callbacks update synchronously.
     */
    private fun refreshUi() {
        runOnUiThread {
            updateUi()
        }
    }

    /**
     * Chooses the mode by reading cameraLayout visibility: a visible camera means a photo just
     * arrived and the review layout takes over, otherwise the camera view returns. The navigation
     * icon is set before the switch, so it follows the state being left.
     */
    private fun updateUi() {
        when (binding.cameraLayout.visibility) {
            View.VISIBLE -> binding.toolbar.setNavigationIcon(R.drawable.ic_close)
            else -> binding.toolbar.setNavigationIcon(R.drawable.ic_up)
        }

        if (photoAdapter.getItemCount() > 1) {
            binding.imageCount.text = "${photoAdapter.getPaths().size}"
        }

        if (binding.cameraLayout.visibility == View.VISIBLE) {
            KeyboardUtils.hide(binding.flashButton)
            KeyboardUtils.hide(binding.cameraLayout)
            KeyboardUtils.show(binding.capturedPictureLayout)
            // The thumbnail strip appears only with two or more photos; a single photo is shown
            // through the large thumbnail alone.
            if (photoAdapter.getItemCount() > 1) {
                KeyboardUtils.show(binding.recyclerView)
            } else {
                KeyboardUtils.hide(binding.recyclerView)
            }

            binding.addButton.apply {
                // Three is the photo limit: with 3 items the add button is disabled at 0.25 alpha,
                // with 2 it stays enabled at full alpha.
                isEnabled = photoAdapter.getItemCount() < 3
                alpha = if (isEnabled) {
                    1f
                } else {
                    0.25f
                }
            }

            Glide.with(this).load(capturedPaths.last()).into(binding.thumbnail)
        } else {
            KeyboardUtils.show(binding.cameraLayout)
            KeyboardUtils.show(binding.recyclerView)
            KeyboardUtils.hide(binding.capturedPictureLayout)
            // The front camera never gets the flash button; any other selector shows it only when
            // the device reports a flash.
            if (cameraController.getCameraSelector() == CameraSelector.DEFAULT_FRONT_CAMERA) {
                KeyboardUtils.hide(binding.flashButton)
            } else if (hasFlash()) {
                KeyboardUtils.show(binding.flashButton)
            }
        }
    }

    /**
     * Cycles auto to off, off to on, on to auto, changing the icon each time, then passes the new
     * mode to the controller so the next capture uses it.
     */
    private fun toggleFlash() {
        when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> {
                flashMode = ImageCapture.FLASH_MODE_OFF
                binding.flashButton.setImageResource(R.drawable.flash_off)
            }

            ImageCapture.FLASH_MODE_ON -> {
                flashMode = ImageCapture.FLASH_MODE_AUTO
                binding.flashButton.setImageResource(R.drawable.flash_auto)
            }

            ImageCapture.FLASH_MODE_OFF -> {
                flashMode = ImageCapture.FLASH_MODE_ON
                binding.flashButton.setImageResource(R.drawable.flash_always)
            }
        }

        cameraController.imageCaptureFlashMode = flashMode
    }

    private fun hideFlashIfUnsupported() {
        if (!hasFlash()) {
            KeyboardUtils.hide(binding.flashButton)
        }
    }

    /**
     * Checks a device-wide feature, not the current lens; callers add the front-camera check
     * themselves.
     */
    private fun hasFlash(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * From the camera view this leaves the screen; from the review view it discards every
     * collected photo through showCamera instead.
     */
    private fun handleBackOrClose() {
        if (binding.cameraLayout.visibility == View.VISIBLE) {
            finish()
        } else {
            showCamera()
        }
    }

    private fun setupListeners() {
        binding.flashButton.setOnClickListener { toggleFlash() }
        binding.captureButton.setOnClickListener { takePicture() }
        binding.doneButton.setOnClickListener { finishWithResult() }
        binding.addButton.setOnClickListener { refreshUi() }

        binding.galleryButton.setOnClickListener {
            // The number of remaining slots out of three decides which picker opens
            when (3 - photoAdapter.getItemCount()) {
                1 -> singleImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                2 -> pickTwoLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                else -> pickThreeLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
        }

        binding.switchCameraButton.setOnClickListener { switchCamera() }
        binding.toolbar.setNavigationOnClickListener { handleBackOrClose() }

        // Sends the system back gesture through the same handler as the toolbar icon, so both
        // behave alike.
        onBackPressedDispatcher.addCallback(this) {
            handleBackOrClose()
        }
    }

    /**
     * Called from the adapter's removal callback: a count of zero dims the done button to 0.25 and
     * makes it unclickable.
     */
    private fun updateSaveState(count: Int) {
        binding.doneButton.apply {
            if (count == 0) {
                alpha = 0.25f
                isClickable = false
            } else {
                alpha = 1f
                isClickable = true
            }
        }
    }

    private fun openGallery() {
        pickThreeLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * Starts an empty session: both path lists are cleared and the add and done buttons are
     * re-enabled at full alpha before the camera layout returns.
     */
    private fun showCamera() {
        photoAdapter.clear()
        capturedPaths.clear()
        KeyboardUtils.hide(binding.capturedPictureLayout)
        KeyboardUtils.show(binding.cameraLayout)
        binding.addButton.alpha = 1f
        binding.addButton.isEnabled = true
        binding.doneButton.alpha = 1f
        binding.doneButton.isEnabled = true
        binding.toolbar.setNavigationIcon(R.drawable.ic_up)

        // The flash button is shown again only for the back camera of a device with a flash.
        if (cameraController.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA && hasFlash()) {
            KeyboardUtils.show(binding.flashButton)
        }
    }

    /**
     * Does nothing while no photos are held; otherwise returns the adapter's paths under
     * extra_image_path_list with RESULT_OK and closes.
     */
    private fun finishWithResult() {
        if (photoAdapter.getPaths().isNotEmpty()) {
            setResult(RESULT_OK, Intent().apply {
                putStringArrayListExtra("extra_image_path_list", photoAdapter.getPaths())
            })
            finish()
        }
    }

    private fun setupRecycler() {
        // The first lambda receives the path count after a removal and derives the add-button
        // limit, done-button state and counter from it; the trailing lambda loads whichever photo
        // URI the adapter passes into the large thumbnail.
        photoAdapter = PhotoAdapter(
            onRemoveCallback = { pathCount ->
                binding.addButton.isEnabled = pathCount < 3
                binding.addButton.alpha = if (pathCount < 3) 1f else 0.25f
                updateSaveState(pathCount)
                updateImageCount(pathCount)
            }
        ) { photoUri ->
            Glide.with(this).load(photoUri).into(binding.thumbnail)
        }
        binding.recyclerView.apply {
            adapter = photoAdapter
            // Adds 5 dp of right-hand spacing, converted to pixels, after each item.
            addItemDecoration(SpacingItemDecoration(right = DimensUtil.dpToPx(5)))
        }
    }

    private fun updateImageCount(imageCount: Int) {
        // && binds tighter than ||, so the counter hides when the count is zero or less, or when
        // both the passed count and the adapter hold at most one; a count of 2 shows the text 2.
        if (imageCount <= 1 && photoAdapter.getItemCount() <= 1 || imageCount <= 0) {
            KeyboardUtils.hide(binding.imageCount)
        } else {
            binding.imageCount.text = "${imageCount}"
            KeyboardUtils.show(binding.imageCount)
        }
    }

    private fun setupCamera() {
        val viewFinder = binding.viewFinder
        // Binding to this activity's lifecycle lets the controller open and release the camera
        // with it; it starts on the back lens with the current flash mode.
        cameraController = LifecycleCameraController(baseContext).apply {
            bindToLifecycle(this@PhotoActivity)
            cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            imageCaptureFlashMode = flashMode
        }
        viewFinder.controller = cameraController
    }

    private fun switchCamera() {
        val currentCameraSelector = cameraController.cameraSelector
        // Any selector other than the default front camera counts as back, so the switch always
        // lands on one of the two defaults.
        val newCameraSelector = if (currentCameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            CameraSelector.DEFAULT_BACK_CAMERA
        } else {
            CameraSelector.DEFAULT_FRONT_CAMERA
        }
        cameraController.cameraSelector = newCameraSelector

        if (newCameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            KeyboardUtils.hide(binding.flashButton)
        } else if (hasFlash()) {
            KeyboardUtils.show(binding.flashButton)
        }
        binding.viewFinder.controller = cameraController
    }

    private fun takePicture() {
        KeyboardUtils.show(binding.loadingView)
        // Locale.US keeps the digits of the display name independent of the device locale.
        val name = SimpleDateFormat("yyyy-MM-dd-mm-ss-SSS", Locale.US).format(System.currentTimeMillis())
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from API 29, hence the check for above P; older versions
            // leave it out.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/${resources.getString(R.string.app_name)}")
        }
        val outputOptions = ImageCapture.OutputFileOptions.Builder(
            contentResolver,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        ).build()
        // The main executor runs both callbacks on the UI thread, so they can change views
        // directly.
        cameraController.takePicture(outputOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                KeyboardUtils.hide(binding.loadingView)
                Toast.makeText(this@PhotoActivity, R.string.warning_error, Toast.LENGTH_SHORT).show()
                Timber.tag("error").e(exception)
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                KeyboardUtils.hide(binding.loadingView)
                // The saved MediaStore URI is kept as a string, the same form picker results take,
                // before refreshUi switches to the review layout.
                val msg = "${outputFileResults.savedUri}"
                capturedPaths.add(msg)
                photoAdapter.addPhoto(msg)
                updateImageCount(photoAdapter.getPaths().size)
                KeyboardUtils.show(binding.capturedPictureLayout)
                refreshUi()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist first, since every setup step below reads views from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo)

        hideFlashIfUnsupported()
        // The adapter and controller are created before listeners because handlers and updateUi
        // read photoAdapter and cameraController.
        setupRecycler()
        setupCamera()
        setupListeners()

        // When the caller passes extra_galley_will_open, the three-image picker opens right away
        // over the camera.
        if (intent.hasExtra("extra_galley_will_open")) {
            openGallery()
        }
    }
}
