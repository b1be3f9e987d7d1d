// Stand-in for the RTMP library's camera base (not served here). There is no camera, encoder or renderer,
// so no frames flow; startStream opens a TCP connection to each rtmp:// address's host and port (1935 when
// none) off the main thread and reports what happened, and startRecord creates the named file.
package com.pedro.rtplibrary.base

import com.pedro.rtplibrary.view.OpenGlView
import net.ossrs.rtmp.ConnectCheckerRtmp
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

abstract class Camera1Base(private val openGlView: OpenGlView?, private val connectChecker: ConnectCheckerRtmp) {
    var isStreaming = false
        private set
    var isRecording = false
        private set
    var isFrontCamera = false
        private set
    var zoom = 0
        private set
    val glInterface: OpenGlView
        get() = openGlView!!
    private val sockets = mutableListOf<Socket>()

    /**
     * Always true here; the library returns false when the encoder cannot be prepared.
     */
    fun prepareAudio() = true

    fun prepareVideo() = true

    fun startStream(vararg urls: String?) {
        isStreaming = true
        Thread {
            try {
                for (url in urls) {
                    val uri = URI(url)
                    if (uri.scheme != "rtmp" || uri.host == null) throw IllegalArgumentException("Invalid url: $url")
                    val socket = Socket()
                    synchronized(sockets) { sockets.add(socket) }
                    socket.connect(InetSocketAddress(uri.host, if (uri.port == -1) 1935 else uri.port), 5000)
                }
                connectChecker.onConnectionSuccessRtmp()
            } catch (e: Exception) {
                connectChecker.onConnectionFailedRtmp(e.toString())
            }
        }.start()
    }

    fun stopStream() {
        isStreaming = false
        val open = synchronized(sockets) { sockets.toList().also { sockets.clear() } }
        val wasConnected = open.any { it.isConnected }
        open.forEach { it.close() }
        if (wasConnected) connectChecker.onDisconnectRtmp()
    }

    fun startRecord(path: String) {
        File(path).createNewFile()
        isRecording = true
    }

    fun stopRecord() {
        isRecording = false
    }

    fun startPreview() {}

    fun stopPreview() {}

    fun switchCamera() {
        isFrontCamera = !isFrontCamera
    }

    fun setZoom(step: Int) {
        zoom += step
    }

    fun setZoomout(step: Int) {
        zoom -= step
    }
}
