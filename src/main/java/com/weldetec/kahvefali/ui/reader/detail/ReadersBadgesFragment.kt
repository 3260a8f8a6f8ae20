/*
 * Lists the current reader's badges with their names, reading them from the same activity-scoped
 * view model as ReaderFragment. The rows are taken once when the view is created and are not
 * observed, so a later change to the reader does not refresh this page.
 */
package com.weldetec.kahvefali.ui.reader.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.FragmentReadersBadgesBinding
import com.weldetec.kahvefali.databinding.ItemReadersBadgeBinding
import com.weldetec.kahvefali.model.reader.Badge
import com.weldetec.kahvefali.ui.reader.BindingAdapter
import com.weldetec.kahvefali.ui.reader.loadPicture

/** The reader's badges, each with its name, over the reader's page. */
class ReadersBadgesFragment : Fragment() {
    /**
     * Shared with ReaderFragment through the activity, so no reader is loaded here.
     */
    private val viewModel: ReaderDetailViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentReadersBadgesBinding>(inflater, R.layout.fragment_readers_badges, container, false)
        // Back pops this page off the parent manager's back stack, returning to the reader's page.
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.badges.adapter = BindingAdapter<Badge, ItemReadersBadgeBinding>(R.layout.item_readers_badge) { item, badge ->
            loadPicture(item.image, badge.image)
            item.name.text = badge.name
        }.apply { rows = viewModel.reader.value?.badges.orEmpty() }
        return binding.root
    }
}
