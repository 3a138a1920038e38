/*
 * Grid that measures at its full content height, so a parent ScrollView gets every row instead of
 * a window that scrolls inside it.
 */
package com.hx.easy.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容展开的表格，可放在 ScrollView 中
 */
public class AutoGridView extends GridView {

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take all the height it needs. The shift by 2
        // keeps that size inside the 30 bits a MeasureSpec has for size.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
