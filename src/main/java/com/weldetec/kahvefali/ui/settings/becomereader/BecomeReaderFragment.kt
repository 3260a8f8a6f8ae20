/*
 * Shows the become-a-reader welcome layout, whose apply button asks BecomeReaderViewModel to load
 * the reader link. That view model is scoped to the host activity and shared with its other
 * fragments.
 */
package com.weldetec.kahvefali.ui.settings.becomereader

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R

/** The welcome page of becoming a reader; its button asks for the application link. */
class BecomeReaderFragment : Fragment(R.layout.fragment_become_reader_welcome) {
    private val viewModel: BecomeReaderViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.become_reader_apply).setOnClickListener { viewModel.loadReaderLink() }
    }
}
