/*
 * Looks up, from root at construction, the views of the reading detail screen, including those
 * placed by its included layouts: the reader header, the status with its cancel and pool actions,
 * the question with its photos, the answer with its copy button and audios, the rating section,
 * the delete button and a progress bar. Since findViewById searches the whole subtree, ids inside
 * included layouts resolve directly, and where an id repeats, the first match found wins.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.widget.ExpandableText

/** Binding of fragment_reading_detail, with the views of the parts it includes. */
class FragmentReadingDetailBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val readerPhoto: ImageView = root.findViewById(R.id.reader_photo)
    val readerName: TextView = root.findViewById(R.id.reader_name)
    val readingInfo: TextView = root.findViewById(R.id.reading_info)
    val statusDescription: TextView = root.findViewById(R.id.status_description)
    val cancelDescription: TextView = root.findViewById(R.id.cancel_description)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)
    val poolDescription: TextView = root.findViewById(R.id.pool_description)
    val poolButton: Button = root.findViewById(R.id.pool_button)
    val question: TextView = root.findViewById(R.id.question)
    /**
     * A LinearLayout, not a list with an adapter, so any photo views it shows are its own
     * children; audios below works the same way.
     */
    val photos: LinearLayout = root.findViewById(R.id.photos)
    val answer: ExpandableText = root.findViewById(R.id.answer)
    val copyButton: Button = root.findViewById(R.id.copy_button)
    val audios: LinearLayout = root.findViewById(R.id.audios)
    val rateSection: View = root.findViewById(R.id.rate_section)
    val ratingBar: RatingBar = root.findViewById(R.id.rating_bar)
    val comment: EditText = root.findViewById(R.id.comment)
    val rateButton: Button = root.findViewById(R.id.rate_button)
    val deleteButton: Button = root.findViewById(R.id.delete_button)
    val progress: ProgressBar = root.findViewById(R.id.progress)
}
