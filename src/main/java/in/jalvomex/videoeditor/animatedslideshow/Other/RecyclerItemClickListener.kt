/*
 * Turns single taps on RecyclerView rows into onItemClick callbacks, passing the tapped view and
 * its position. The gesture detector reports true only on the up event of a single tap, so a click
 * fires only then, while scrolls and flings pass through to the list.
 */
package `in`.jalvomex.videoeditor.animatedslideshow.Other

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(context: Context?, private val mListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    var mGestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    })

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        return if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildPosition(childView))
            // Returning true intercepts the gesture, so the rest goes to onTouchEvent, which
            // ignores it; the tapped child does not receive this event.
            return true
        } else false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}
}
