/*
 * Shows the readers of one reading type as a page of the pager fragment. It uses the view model of
 * that parent fragment, so every page shares one ReaderListViewModel and its single readers
 * response. A page loads its readers each time it resumes, and it ignores responses meant for
 * other types.
 */
package com.weldetec.kahvefali.ui.reader.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.FragmentReaderListBinding
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.reader.ReaderListAdapter
import com.weldetec.kahvefali.ui.reader.ReaderNavigation
import com.weldetec.kahvefali.util.isLiveReading

/** The readers of one reading type, a page of [ReaderListPagerFragment]; loaded each time it shows. */
class ReaderListFragment : Fragment() {
    /**
     * The owner is the parent pager fragment, so all pages share one instance.
     */
    private val viewModel: ReaderListViewModel by viewModels({ requireParentFragment() })
    private lateinit var binding: FragmentReaderListBinding

    private val readingTypeKey get() = requireArguments().getSerializable(READING_TYPE) as ReadingTypeKey

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reader_list, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A row tap opens the reader's detail with this page's type. The reading button goes to
        // the shared view model.
        val adapter = ReaderListAdapter(
            onOpen = { ReaderNavigation.readerDetail(requireContext(), it.id, readingTypeKey) },
            onReading = viewModel::onReaderClick,
            live = { readingTypeKey.isLiveReading() }
        )
        binding.readers.adapter = adapter
        viewModel.readersResponseLive.observe(viewLifecycleOwner) { response ->
            if (response == null || response.readingTypeKey == readingTypeKey) {
                adapter.rows = response?.readers.orEmpty()
                // The empty view follows the rows just set.
                binding.empty.isVisible = adapter.rows.isEmpty()
            }
        }
    }

    /**
     * In the pager only the current page is resumed, so this reloads the readers whenever the page
     * becomes the visible one.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadReaders(readingTypeKey)
    }

    companion object {
        private const val READING_TYPE = "READING_TYPE"

        fun createInstance(readingTypeKey: ReadingTypeKey) =
            ReaderListFragment().apply { arguments = bundleOf(READING_TYPE to readingTypeKey) }
    }
}
