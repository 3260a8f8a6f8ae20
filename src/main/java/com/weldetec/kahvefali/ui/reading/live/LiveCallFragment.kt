/*
 * Places the call's video views, owned by the activity-wide LiveViewModel, into two frames and
 * wires the mute and end buttons to it. The user's publisher is placed once, when the view is
 * created. The reader's subscriber is observed, so its frame is emptied and refilled whenever the
 * stream arrives, drops or the call ends.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.databinding.FragmentLiveCallBinding

/** The call: the reader's video (or the reader's voice) with the user's own video, mute and end. */
class LiveCallFragment : Fragment() {
    /**
     * Shared with the activity and the other live fragments, so all of them see the same call.
     */
    private val viewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    private lateinit var binding: FragmentLiveCallBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_call, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.publisher?.let { show(it.view, binding.publisherContainer) }
        viewModel.subscriber.observe(viewLifecycleOwner) { subscriber ->
            binding.subscriberContainer.removeAllViews()
            subscriber?.let { show(it.view, binding.subscriberContainer) }
        }
        // A missing credit shows as 0.
        viewModel.credit.observe(viewLifecycleOwner) { binding.credit.text = getString(R.string.live_credit, it ?: 0) }
        // The label names the action: while muted, the button offers unmute.
        viewModel.isMuted.observe(viewLifecycleOwner) { binding.mute.setText(if (it) R.string.live_unmute else R.string.live_mute) }
        binding.mute.setOnClickListener { viewModel.toggleMute() }
        binding.endCall.setOnClickListener { viewModel.sendStreamEnded() }
    }

    /**
     * A view can have only one parent, and the video views outlive this fragment's view. So the
     * video is taken out of its old frame before being added, filling the new one.
     */
    private fun show(video: View, container: FrameLayout) {
        (video.parent as? ViewGroup)?.removeView(video)
        container.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
