// Stand-in for the RTMP library's connection callbacks (not served here).
package net.ossrs.rtmp

interface ConnectCheckerRtmp {
    fun onConnectionSuccessRtmp()
    fun onConnectionFailedRtmp(reason: String?)
    fun onNewBitrateRtmp(bitrate: Long)
    fun onDisconnectRtmp()
    fun onAuthErrorRtmp()
    fun onAuthSuccessRtmp()
}
