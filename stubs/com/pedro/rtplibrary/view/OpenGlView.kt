// Stand-in for the RTMP library's preview view (not served here): a plain SurfaceView that keeps the
// overlay filter it is given; no renderer draws frames.
package com.pedro.rtplibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.pedro.encoder.input.gl.render.filters.AndroidViewFilterRender

class OpenGlView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {
    var filter: AndroidViewFilterRender? = null
        private set

    fun setFilter(filter: AndroidViewFilterRender) {
        this.filter = filter
    }
}
