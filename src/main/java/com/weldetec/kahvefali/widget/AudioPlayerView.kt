/*
 * A vertical panel that streams one audio URL through ExoPlayer, shows an icon for the reading
 * type and offers a download button. Setting audio is the only path to playback: each new non-null
 * value releases any current player and builds and prepares a new one. Detaching from the window
 * releases the player. Reassigning the same URL afterwards builds nothing, because the setter only
 * acts on a changed value.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.reading.ReadingType
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first audio value arrives, and again after detaching; every use goes through
     * a safe call.
     */
    private var player: ExoPlayer? = null

    private val readingTypeImage: ImageView

    var readingTypeKey: ReadingType.ReadingTypeKey? = null
        set(value) {
            if (field != value) {
                field = value

                // Toggle icons
                value?.let {
                    readingTypeImage.setImageResource(
                        ReadingType.ReadingTypeKey.getOfflineSecondaryIcon(value)
                    )
                }
            }
        }

    var audio: String? = null
        set(value) {
            // Assigning null clears the stored URL but leaves any current player loaded and bound.
            if (field != value) {
                field = value

                if (value != null) {
                    playAudio(value)
                }
            }
        }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.white)

        // Inflation must come before findViewById, because the image and control views only exist
        // once the layout is attached.
        View.inflate(context, R.layout.audio_player_view, this)

        readingTypeImage = findViewById(R.id.reading_type_image)
    }

    private fun buildMediaSource(uri: Uri): ProgressiveMediaSource {
        // Streams the file progressively over plain HTTP, with no caching or adaptive formats.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    private fun playAudio(audio: String) {
        // Each new audio value releases the previous player, builds a fresh one and binds it to the
        // control view.
        player?.release()
        player = ExoPlayer.Builder(context).build()

        // The control view is looked up again on each call and rebound to the newly built player.
        findViewById<PlayerControlView>(R.id.player_control_view).setPlayer(player)

        val uri = Uri.parse(audio)
        val mediaSource = buildMediaSource(uri)

        // Prepare the player with the source.
        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The reading detail drops its players when it shows the reading again or closes.
        player?.release()
        player = null
    }

    fun setOnDownloadClickListener(function: () -> Unit) {
        // Each call replaces the button's previous listener.
        val button = findViewById<ImageButton>(R.id.download)
        button.setOnClickListener {
            function()
        }
    }
}
