/*
 * Builds its view in code, with no layout file: a black column with the reader's name above one
 * image. The SignalData and the name come from the arguments that createInstance sets. The
 * message's text is used as the image source and loaded with Glide.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.model.reading.SignalData

/** One message of the live chat by itself (an image) under the reader's name; a tap closes it. */
class ChatFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read through BundleCompat so the typed lookup works on every API level; a missing entry
        // gives null.
        val signal = BundleCompat.getSerializable(requireArguments(), ARG_SIGNAL, SignalData::class.java)
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        Glide.with(this).load(signal?.text).into(image)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Clickable, so taps land on this view and not on whatever lies beneath it.
            isClickable = true
            setBackgroundColor(Color.BLACK)
            addView(TextView(context).apply {
                text = requireArguments().getString(ARG_READER_NAME)
                setTextColor(Color.WHITE)
            })
            addView(image)
            // Popping removes this screen only when its transaction was put on the back stack.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
    }

    companion object {
        private const val ARG_SIGNAL = "SIGNAL"
        private const val ARG_READER_NAME = "READER_NAME"

        fun createInstance(data: SignalData, readerName: String) = ChatFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_SIGNAL, data)
                putString(ARG_READER_NAME, readerName)
            }
        }
    }
}
