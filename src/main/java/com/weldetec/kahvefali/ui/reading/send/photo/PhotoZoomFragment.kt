/*
 * Shows one photo over the whole screen. The show method adds a new fragment over the activity's
 * content view with the path in its arguments and puts that transaction on the back stack. The
 * fragment then loads the path with Glide.
 */
package com.weldetec.kahvefali.ui.reading.send.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.FragmentPhotoZoomBinding

/** A photo of the reading over the whole screen (fragment_photo_zoom); a tap or back closes it. */
class PhotoZoomFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentPhotoZoomBinding>(inflater, R.layout.fragment_photo_zoom, container, false)
        // requireArguments throws if the fragment was created without arguments, as happens when
        // it is not created through show.
        Glide.with(this).load(requireArguments().getString(PATH)).into(binding.photo)
        // Popping the back stack undoes the add made in show, so a tap acts like back.
        binding.root.setOnClickListener { parentFragmentManager.popBackStack() }
        return binding.root
    }

    companion object {
        private const val PATH = "PATH"

        /**
         * The fragment is added rather than swapped in, so the screen beneath stays in place while
         * the photo is shown.
         */
        fun show(activity: FragmentActivity, path: String) = activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PhotoZoomFragment().apply { arguments = bundleOf(PATH to path) })
            .addToBackStack(null)
            .commit()
    }
}
