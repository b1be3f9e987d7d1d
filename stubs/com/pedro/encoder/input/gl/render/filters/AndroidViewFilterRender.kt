// Stand-in for the RTMP library's view overlay filter (not served here): holds the view to draw.
package com.pedro.encoder.input.gl.render.filters

import android.view.View

class AndroidViewFilterRender {
    var view: View? = null
        private set

    fun setView(view: View?) {
        this.view = view
    }
}
