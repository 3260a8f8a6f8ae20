// Stand-in for the OpenTok (Vonage Video) Android SDK's Session, which cannot run here (its SDK is
// not fully served, and it needs native code, a camera and a remote media server). Only the members
// the app calls. It works in memory: connecting, publishing and disconnecting call the listeners back
// on the main thread; a remote side's stream is announced by announceStream (the stub server calls
// it for the reader) and taken away by dropStreams.
package com.opentok.android

import android.content.Context
import android.os.Handler
import android.os.Looper

class Session private constructor(val sessionId: String) {
    private var sessionListener: SessionListener? = null
    private var connectionListener: ConnectionListener? = null
    private var streamPropertiesListener: StreamPropertiesListener? = null
    private var reconnectionListener: ReconnectionListener? = null
    private val publishers = mutableListOf<PublisherKit>()

    /** This device's connection; null until connected. */
    var connection: Connection? = null
        private set

    class Builder(context: Context, apiKey: String?, private val sessionId: String) {
        /**
         * The context and apiKey are ignored here; the OpenTok SDK needs the API key to reach its
         * servers.
         */
        fun build() = Session(sessionId)
    }

    fun setSessionListener(listener: SessionListener?) { sessionListener = listener }
    fun setConnectionListener(listener: ConnectionListener?) { connectionListener = listener }
    fun setStreamPropertiesListener(listener: StreamPropertiesListener?) { streamPropertiesListener = listener }
    fun setReconnectionListener(listener: ReconnectionListener?) { reconnectionListener = listener }

    /**
     * Any token connects and onError is never called, unlike the SDK, which reports a refused
     * token through onError.
     */
    fun connect(token: String) {
        connection = Connection("user-$token")
        synchronized(open) { open += this }
        main {
            sessionListener?.onConnected(this)
            synchronized(open) { published[sessionId] }?.let { sessionListener?.onStreamReceived(this, it) }
        }
    }

    fun disconnect() {
        if (connection == null) return
        synchronized(open) { open -= this }
        connection = null
        main {
            publishers.forEach { publisher -> publisher.stream?.let { publisher.listener?.onStreamDestroyed(publisher, it) } }
            publishers.clear()
            sessionListener?.onDisconnected(this)
        }
    }

    fun publish(publisher: PublisherKit) {
        val stream = Stream("stream-${publisher.hashCode()}", connection).also { publisher.stream = it }
        publishers += publisher
        main { publisher.listener?.onStreamCreated(publisher, stream) }
    }

    fun unpublish(publisher: PublisherKit) {
        // Calls no onStreamDestroyed, while the SDK tells the publisher's listener when
        // unpublishing ends its stream.
        publishers -= publisher
    }

    /**
     * Empty: no media reaches the subscriber, which in the SDK starts receiving the stream's audio
     * and video.
     */
    fun subscribe(subscriber: SubscriberKit) {}

    fun unsubscribe(subscriber: SubscriberKit) {}

    fun onPause() {}

    fun onResume() {}

    interface SessionListener {
        fun onConnected(session: Session?)
        fun onDisconnected(session: Session?)
        fun onStreamReceived(session: Session?, stream: Stream?)
        fun onStreamDropped(session: Session?, stream: Stream?)
        fun onError(session: Session?, e: OpentokError?)
    }

    interface ConnectionListener {
        fun onConnectionCreated(session: Session?, connection: Connection?)
        fun onConnectionDestroyed(session: Session?, connection: Connection?)
    }

    interface StreamPropertiesListener {
        fun onStreamHasAudioChanged(session: Session?, stream: Stream?, audioActive: Boolean)
        fun onStreamHasVideoChanged(session: Session?, stream: Stream?, videoActive: Boolean)
        fun onStreamVideoDimensionsChanged(session: Session?, stream: Stream?, width: Int, height: Int)
        fun onStreamVideoTypeChanged(session: Session?, stream: Stream?, streamVideoType: Stream.StreamVideoType?)
    }

    interface ReconnectionListener {
        fun onReconnecting(session: Session?)
        fun onReconnected(session: Session?)
    }

    companion object {
        private val open = mutableListOf<Session>()
        /** The remote side's stream of each session id. */
        private val published = HashMap<String, Stream>()

        private fun main(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)

        /** The remote side of [sessionId] publishes a stream (with video or not): its sessions receive it, now or on connecting. */
        fun announceStream(sessionId: String, hasVideo: Boolean) = synchronized(open) {
            val stream = Stream("remote-$sessionId", Connection("remote-$sessionId"), hasVideo).also { published[sessionId] = it }
            open.filter { it.sessionId == sessionId }.forEach { session -> main { session.sessionListener?.onStreamReceived(session, stream) } }
        }

        /** The remote side of [sessionId] stops publishing: its sessions lose the stream. */
        fun dropStreams(sessionId: String) = synchronized(open) {
            val stream = published.remove(sessionId) ?: return@synchronized
            open.filter { it.sessionId == sessionId }.forEach { session -> main { session.sessionListener?.onStreamDropped(session, stream) } }
        }
    }
}
