/*
 * Plays the video at the URL passed to newInstance, inside a dialog. Each created view builds its
 * own ExoPlayer, hands it to the layout's player view, and starts playback as soon as the player
 * is ready. onDestroyView releases that player, so playback and its resources last only as long as
 * the view.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogVideoPlayerCampingPlayerBinding

/** Plays the video campaign's video (dialog_video_player_camping_player) until the user closes it. */
class VideoDialogFragment : DialogFragment() {
    /**
     * Held so onDestroyView can reach the player that onCreateView built; it is null whenever no
     * view exists.
     */
    private var player: ExoPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogVideoPlayerCampingPlayerBinding>(
            inflater, R.layout.dialog_video_player_camping_player, container, false
        )
        // The media item is set before prepare, and playWhenReady is true, so playback starts once
        // buffering allows without any further call.
        player = ExoPlayer.Builder(requireContext()).build().apply {
            setMediaItem(MediaItem.fromUri(requireArguments().getString(ARG_URL).orEmpty()))
            playWhenReady = true
            prepare()
        }
        binding.playerView.player = player
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDestroyView() {
        // Releasing frees the decoder and network resources. Clearing the field keeps a later view
        // from touching the released instance.
        player?.release()
        player = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = VideoDialogFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
