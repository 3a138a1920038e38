/*
 * Tab bar in which each tab gets the tab_item view, including tabs built from a ViewPager. A
 * listener shows the tab_line underline on the selected tab and hides it on the tab just left.
 * Tabs that bring their own view keep it, and showLine skips tabs that have no view.
 */
package com.hx.easy.chat.base;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hx.easy.chat.R;

/**
 * 标签使用 tab_item 布局，只有选中的标签显示下划线 tab_line
 */
public class TabLayoutCustom extends TabLayout {

    public TabLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                showLine(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                showLine(tab, false);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    private void showLine(Tab tab, boolean show) {
        if (tab.getCustomView() != null) {
            // INVISIBLE, not GONE, keeps the line's space, so the tab's height stays the same as
            // the selection moves.
            tab.getCustomView().findViewById(R.id.tab_line).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 与 ViewPager 联动时生成的标签也使用 tab_item 布局
     */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // Only tabs without a view get one. The tab's text is copied in because the custom view
        // takes the place of the default label.
        if (tab.getCustomView() == null) {
            View view = View.inflate(getContext(), R.layout.tab_item, null);
            ((TextView) view.findViewById(R.id.tab_text)).setText(tab.getText());
            tab.setCustomView(view);
        }
        super.addTab(tab, position, setSelected);
    }
}
