// Stand-in for CameraX's LifecycleCameraController (androidx.camera:camera-view), whose camera cannot
// open under Robolectric. It binds no camera; takePicture writes a small JPEG file and hands back its
// Uri as the saved photo. Selector and flash mode stay CameraController's own.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.SettableFuture
import java.io.File
import java.util.concurrent.Executor

class LifecycleCameraController(private val context: Context) :
    CameraController(context, SettableFuture.create<ProcessCameraProviderWrapper>()) {

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {}

    override fun startCamera(): Camera? = null

    override fun takePicture(
        outputFileOptions: ImageCapture.OutputFileOptions,
        executor: Executor,
        imageSavedCallback: ImageCapture.OnImageSavedCallback
    ) {
        // The outputFileOptions destination is ignored here, unlike CameraX, which saves there.
        val file = File.createTempFile("capture", ".jpg", context.cacheDir)
        file.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        executor.execute { imageSavedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }
}
