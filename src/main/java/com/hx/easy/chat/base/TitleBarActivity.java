/*
 * Base activity that stores itself in activity and wires the title_bar views of the subclass
 * layout. A subclass must call setContentView before initTitleBar, which looks up backTv, titleTv
 * and setTv by id. The back button calls the overridable onBackClicked, which finishes by default.
 * The static setupRefreshHeader gives any PtrFrameLayout a PtrDefaultHeader at both ends.
 */
package com.hx.easy.chat.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.hx.easy.chat.R;

import app.widget.PtrDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 带标题栏的页面基类，布局中包含 title_bar
 */
public class TitleBarActivity extends FragmentActivity {

    protected Activity activity;
    protected TextView titleView, settingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * 绑定标题栏：返回按钮、标题、右侧设置按钮
     */
    public void initTitleBar(boolean showBack, String title, boolean showSetting) {
        View backView = findViewById(R.id.backTv);
        // INVISIBLE, not GONE, so the hidden button still takes its space in the layout.
        backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackClicked lets a subclass replace the default finish.
                onBackClicked();
            }
        });
        titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText(title);
        settingText = (TextView) findViewById(R.id.setTv);
        settingText.setVisibility(showSetting ? View.VISIBLE : View.INVISIBLE);
    }

    public void onBackClicked() {
        finish();
    }

    /**
     * 默认的刷新头和加载尾，可下拉刷新也可上拉加载
     */
    public static void setupRefreshHeader(PtrFrameLayout frame) {
        PtrDefaultHeader header = new PtrDefaultHeader(frame.getContext());
        frame.setHeaderView(header);
        // The header is also the UI handler. Without this registration its text would never change
        // from the first hint.
        frame.addPtrUIHandler(header);
        PtrDefaultHeader footer = new PtrDefaultHeader(frame.getContext());
        frame.setFooterView(footer);
        frame.addPtrUIHandler(footer);
        // BOTH turns on pull-down refresh and pull-up load more. Each end gets its own instance,
        // since one view can't sit in two places.
        frame.setMode(PtrFrameLayout.Mode.BOTH);
    }
}
