// Stand-in for EasyPullLayout (com.hzn.lib, not served): a small working replacement with the
// members MainFeedsUpdater calls. Its first child is the content, pulled leftwards past its end;
// a full pull released triggers, and stop() puts the content back.
package com.hzn.lib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.min

class EasyPullLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var onPull: ((Int?, Float?, Boolean) -> Unit)? = null
    private var onTrigger: ((Int?) -> Unit)? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 80 * resources.displayMetrics.density
    private var downX = 0f
    private var progress = 0f

    fun setOnPullListener(listener: (Int?, Float?, Boolean) -> Unit) {
        onPull = listener
    }

    fun setOnTriggerListener(listener: (Int?) -> Unit) {
        onTrigger = listener
    }

    fun stop() {
        progress = 0f
        getChildAt(0)?.translationX = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) downX = ev.x
        val content = getChildAt(0) ?: return false
        return ev.action == MotionEvent.ACTION_MOVE && downX - ev.x > slop && !content.canScrollHorizontally(1)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val pulled = (downX - ev.x).coerceAtLeast(0f)
                progress = min(1f, pulled / triggerDistance)
                getChildAt(0)?.translationX = -pulled / 2
                onPull?.invoke(TYPE_EDGE_RIGHT, progress, true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (progress == 1f) onTrigger?.invoke(TYPE_EDGE_RIGHT) else stop()
        }
        return true
    }

    companion object {
        const val TYPE_EDGE_RIGHT = 2
    }
}
