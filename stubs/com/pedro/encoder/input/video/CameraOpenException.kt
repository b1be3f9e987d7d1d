// Stand-in for the RTMP library's camera error (not served here).
package com.pedro.encoder.input.video

class CameraOpenException(message: String) : RuntimeException(message)
