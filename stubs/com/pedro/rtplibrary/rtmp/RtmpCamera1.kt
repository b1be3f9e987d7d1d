// Stand-ins for the RTMP library's cameras (not served here); the work is in Camera1Base.
package com.pedro.rtplibrary.rtmp

import com.pedro.rtplibrary.base.Camera1Base
import com.pedro.rtplibrary.view.OpenGlView
import net.ossrs.rtmp.ConnectCheckerRtmp

class RtmpCamera1(openGlView: OpenGlView?, connectChecker: ConnectCheckerRtmp, isSinglePlay: Boolean) :
    Camera1Base(openGlView, connectChecker)

class RtmpCamera1Single(openGlView: OpenGlView?, connectChecker: ConnectCheckerRtmp) :
    Camera1Base(openGlView, connectChecker)
