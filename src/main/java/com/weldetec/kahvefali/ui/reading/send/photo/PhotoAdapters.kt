/*
 * Backs the photo screens' lists. PhotoListAdapter holds a replaceable list for two grid adapters
 * that draw their cells through the shared photoView helper. PhotoAdapter is a RecyclerView
 * adapter that owns its own mutable list of file paths. Grid cells hand taps to
 * SendReadingPhotoActivity, which decides what a pick or removal does, and long presses on real
 * photos open PhotoZoomFragment. Images load from a path with Glide, and an empty path falls back
 * to a drawable resource.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemCameraPhotoBinding
import com.weldetec.kahvefali.model.reading.GalleryPhotoModel
import com.weldetec.kahvefali.model.reading.SelectedPhotoModel

/** A square image of a photo grid, showing [path] or else [icon]. */
private fun photoView(context: Context, convertView: View?, size: Int, path: String, icon: Int): ImageView =
    ((convertView as? ImageView) ?: ImageView(context).apply {
        // New cells are square. A recycled convertView keeps the size it was created with, so a
        // changed size reaches only new cells.
        layoutParams = AbsListView.LayoutParams(size, size)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }).apply {
        // An empty path means there is no photo, and the given icon resource is shown instead.
        if (path.isNotEmpty()) Glide.with(this).load(path).into(this) else setImageResource(icon)
    }

/** A grid adapter over [photos], which [updateItems] replaces. */
abstract class PhotoListAdapter<T>(protected var photos: List<T>) : BaseAdapter() {
    fun updateItems(photos: List<T>) {
        // The list is copied, so later changes to the caller's list do not reach the grid until
        // the next updateItems.
        this.photos = ArrayList(photos)
        notifyDataSetChanged()
    }

    override fun getCount() = photos.size

    override fun getItem(position: Int) = photos[position]

    override fun getItemId(position: Int) = position.toLong()
}

/**
 * The reading's photo slots: an empty one shows what to photograph and asks for a photo; a tap on a
 * filled one takes its photo out, a long press shows it large.
 */
class SelectedPhotoAdapter(
    private val context: Context,
    photos: List<SelectedPhotoModel>,
    private val activity: SendReadingPhotoActivity
) : PhotoListAdapter<SelectedPhotoModel>(photos) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val photo = photos[position]
        // An iconRes of -1 marks a slot with no icon of its own, which then shows the generic
        // placeholder.
        val icon = if (photo.iconRes == -1) R.drawable.photo_placeholder else photo.iconRes
        // Slots are 45 dp, for example 135 px at density 3.0.
        return photoView(context, convertView, (45 * context.resources.displayMetrics.density).toInt(), photo.path, icon).apply {
            // A tap empties a filled slot; on an empty slot it asks the activity for a photo
            // source.
            setOnClickListener { if (photo.isSelected) activity.deselectSelectedPhoto(photo) else activity.choosePhotoSource() }
            // Returning isSelected consumes the long press only on filled slots, and only those
            // open the zoom.
            setOnLongClickListener { photo.isSelected.also { if (it) PhotoZoomFragment.show(activity, photo.path) } }
        }
    }
}

/**
 * The camera tile, then the gallery's photos: a tap takes a photo, or puts a photo in a slot or takes
 * it out; a long press shows it large.
 */
class GalleryPhotoAdapter(
    private val context: Context,
    photos: List<GalleryPhotoModel>,
    private val activity: SendReadingPhotoActivity
) : PhotoListAdapter<GalleryPhotoModel>(photos) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val photo = photos[position]
        // Cells take a third of the grid's width, for example 360 px on a 1080 px grid. Before
        // layout the width is 0, so WRAP_CONTENT is used, and cells created then keep it.
        val size = (parent as? AbsListView)?.width?.takeIf { it > 0 }?.div(3) ?: AbsListView.LayoutParams.WRAP_CONTENT
        // Any item with an empty path shows the system camera icon.
        return photoView(context, convertView, size, photo.path, android.R.drawable.ic_menu_camera).apply {
            // Picked gallery photos are dimmed to half opacity; the take-photo tile is never
            // dimmed.
            alpha = if (photo.isSelected && !photo.isTakePhoto) 0.5f else 1f
            setOnClickListener { if (photo.isTakePhoto) activity.takePhoto() else activity.selectGalleryPhoto(photo) }
            // On the take-photo tile the long press is not consumed and no zoom opens.
            setOnLongClickListener { (!photo.isTakePhoto).also { if (it) PhotoZoomFragment.show(activity, photo.path) } }
        }
    }
}

/** The photos taken or picked on the camera screen: a tap shows one in the preview, its button removes it. */
class PhotoAdapter(
    private val onRemoveCallback: (Int) -> Unit,
    private val onPhotoClick: (String) -> Unit
) : RecyclerView.Adapter<PhotoAdapter.Holder>() {
    /**
     * Paths keep insertion order, and duplicates are allowed because addAll does no check.
     */
    private val paths = ArrayList<String>()

    class Holder(val binding: ItemCameraPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    fun getPaths() = ArrayList(paths)

    fun addPhoto(path: String) = addPhotos(listOf(path))

    fun addPhotos(newPaths: List<String>) {
        paths.addAll(newPaths)
        // notifyDataSetChanged redraws every row, not just the inserted ones.
        notifyDataSetChanged()
    }

    fun clear() {
        paths.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_camera_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = paths[position]
        Glide.with(holder.binding.photo).load(path).into(holder.binding.photo)
        holder.binding.photo.setOnClickListener { onPhotoClick(path) }
        // Removal is by value, using the bound path rather than the position, so it still hits the
        // right entry after rows shift. With duplicate paths the first equal entry goes. The
        // callback gets the count left, for example 2 after removing one of three.
        holder.binding.removeButton.setOnClickListener {
            paths.remove(path)
            notifyDataSetChanged()
            onRemoveCallback(paths.size)
        }
    }
}
