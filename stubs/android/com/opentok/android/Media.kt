// Stand-in for the OpenTok Android SDK's streams, connections, errors, publishers and subscribers
// (see Session.kt): only the members the app calls. Their views are plain views showing nothing.
package com.opentok.android

import android.content.Context
import android.view.View

class Connection(val connectionId: String)

class Stream(val streamId: String, val connection: Connection?, private val video: Boolean = true) {
    fun hasVideo() = video

    enum class StreamVideoType
}

class OpentokError(val errorDomain: String, val errorCode: Int, val message: String?)

open class PublisherKit(context: Context) {
    val view: View = View(context)
    var publishAudio = true
    var publishVideo = true
    var stream: Stream? = null
        internal set
    internal var listener: PublisherListener? = null

    fun setPublisherListener(listener: PublisherListener?) { this.listener = listener }

    interface PublisherListener {
        fun onStreamCreated(publisherKit: PublisherKit, stream: Stream)
        fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream)
        fun onError(publisherKit: PublisherKit, opentokError: OpentokError)
    }
}

class Publisher private constructor(context: Context) : PublisherKit(context) {
    class Builder(private val context: Context) {
        private var video = true

        fun videoTrack(video: Boolean) = apply { this.video = video }

        /**
         * Here videoTrack(false) only clears publishVideo; in the OpenTok SDK it leaves the video
         * track out of the publisher.
         */
        fun build() = Publisher(context).also { it.publishVideo = video }
    }
}

open class SubscriberKit(context: Context, val stream: Stream) {
    val view: View = View(context)
}

class Subscriber private constructor(context: Context, stream: Stream) : SubscriberKit(context, stream) {
    class Builder(private val context: Context, private val stream: Stream) {
        fun build() = Subscriber(context, stream)
    }
}
