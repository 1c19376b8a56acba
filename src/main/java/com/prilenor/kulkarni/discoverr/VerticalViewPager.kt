package com.prilenor.kulkarni.discoverr

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A ViewPager that pages up and down: each page is moved from the horizontal slot to the vertical
 * one, and touches are handed to the pager with x and y swapped.
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        setPageTransformer(true) { page, position ->
            page.alpha = if (position < -1 || position > 1) 0f else 1f
            page.translationX = page.width * -position
            page.translationY = position * page.height
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
