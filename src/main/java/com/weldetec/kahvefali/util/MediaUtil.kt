/*
 * Covers the photo gallery and camera output. The permission check and request use the permission
 * that matches the API level. The gallery is read through MediaStore, newest first. A captured
 * photo's file is copied into a new MediaStore entry on a background thread.
 */
package com.weldetec.kahvefali.util

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.weldetec.kahvefali.model.reading.GalleryPhotoModel
import java.io.File
import kotlin.concurrent.thread

/** The device's photo gallery and the camera's output files. */
object MediaUtil {
    /**
     * READ_MEDIA_IMAGES replaced the storage read permission for images from API 33 (Tiramisu).
     */
    private val galleryPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    fun hasGalleryPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, galleryPermission) == PackageManager.PERMISSION_GRANTED

    fun requestGalleryPermission(activity: Activity, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(galleryPermission), requestCode)

    /** The take-photo entry, then the gallery's photos (content URIs), newest first. */
    fun getGalleryPhotos(context: Context): List<GalleryPhotoModel> {
        // The first entry is the take-photo item, so even an empty gallery gives a list of one.
        val photos = arrayListOf(GalleryPhotoModel(true))
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_ADDED)
        // A null cursor leaves only the take-photo item, and use closes the cursor.
        context.contentResolver.query(images, columns, null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use {
            while (it.moveToNext()) {
                // Column indices follow the columns array: 0 is the id, 1 the orientation and 2
                // the date added.
                val id = it.getLong(0)
                photos.add(GalleryPhotoModel(id, ContentUris.withAppendedId(images, id).toString(), it.getInt(1), it.getLong(2), false))
            }
        }
        return photos
    }

    /** A new, empty file for the camera to write a photo to; throws IOException when it cannot be made. */
    fun createImageFile(context: Context): File =
        File.createTempFile("JPEG_${System.currentTimeMillis()}_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))

    /**
     * Adds the photo the camera wrote to [path] to the gallery, away from the main thread; [onDone]
     * then gets its gallery URI, or null when it could not be added.
     */
    fun processCapturedPhoto(context: Context, path: String, onDone: (Uri?) -> Unit) = thread {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, File(path).name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // Any exception during the insert or the copy makes the URI null.
        val uri = runCatching {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                resolver.openOutputStream(uri)?.use { out -> File(path).inputStream().use { it.copyTo(out) } }
            }
        }.getOrNull()
        // Runs on the background thread, so callers must switch threads before touching views.
        onDone(uri)
    }
}
