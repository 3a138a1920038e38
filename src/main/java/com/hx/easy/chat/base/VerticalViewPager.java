/*
 * ViewPager that can page vertically by reusing the horizontal logic. In vertical mode each touch
 * event's coordinates are swapped between axes before the base class sees them, and a page
 * transformer moves pages up and down instead of sideways. Requests from children to block
 * interception are ignored while vertical.
 */
package com.hx.easy.chat.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * setVertical(true) 后上下滑动翻页
 */
public class VerticalViewPager extends ViewPager {

    private boolean vertical = false;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        // Over-scroll effects are turned off whichever mode is chosen.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, vertical ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 抵消水平位移，改为竖直位移
                page.setTranslationX(page.getWidth() * -position);
                // translationX of -width × position cancels the sideways offset. For example, a
                // page at position 1 sits one width to the right, is moved one width back, then
                // one height down.
                page.setTranslationY(position * page.getHeight());
            }
        } : null);
    }

    /**
     * 交换触摸坐标，竖直手势按水平处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled to the other's size. On a 1000 × 2000 view, (200, 1500) becomes
        // (1500 / 2000 × 1000, 200 / 1000 × 2000) = (750, 400). The event is changed in place.
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the event: (750, 400) maps back to (200, 1500), so later
        // handlers see the real coordinates.
        swapXY(ev);
        return intercepted;
    }

    /**
     * 竖直时页内列表不能截走翻页手势
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // In vertical mode the call is dropped entirely, including calls that pass false.
        if (!vertical) super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapXY(ev) : ev);
    }
}
