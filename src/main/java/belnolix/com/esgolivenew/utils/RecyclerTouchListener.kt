/*
 * A GestureDetector fed from onInterceptTouchEvent classifies each touch. A tap reports onClick
 * with the row under it, and a long press finds the row again and reports onLongClick.
 */
package belnolix.com.esgolivenew.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's rows into the row's view and adapter position.
 */
class RecyclerTouchListener(context: Context?, recyclerView: RecyclerView, val clickListener: ClickListener?) :
    RecyclerView.OnItemTouchListener {

    interface ClickListener {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector report the up event of a tap as handled, and that is
        // when onInterceptTouchEvent calls onClick.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            clickListener?.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener?.onClick(child, rv.getChildAdapterPosition(child))
        }
        // Because nothing is ever intercepted, every touch still reaches the rows and the list's
        // scrolling.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
