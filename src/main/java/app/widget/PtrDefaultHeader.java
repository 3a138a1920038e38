/*
 * Text-only header or footer for a PtrFrameLayout, with one class serving both roles. Each
 * PtrUIHandler callback sets a label for the current stage, from the pull hint to loading to done.
 * The role is never stored: it is taken from the frame on prepare and from this view's position on
 * reset.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DensityUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Header or footer of a PtrFrameLayout that shows the pull state in words.
 */
public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private TextView titleTv;

    public PtrDefaultHeader(Context context) {
        super(context);
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTv.setTextColor(Color.GRAY);
        int padding = DensityUtils.dp2px(12);
        titleTv.setPadding(0, padding, 0, padding);
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Every instance starts with the pull-down hint. onUIReset later switches an instance that
        // sits below the top to the footer hint.
        titleTv.setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Closed, a footer sits below the frame's top and a header above it.
        titleTv.setText(getTop() > 0 ? "上拉加载更多" : "下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // isLoadingMore describes the current gesture, so header and footer both show that
        // gesture's hint.
        titleTv.setText(frame.isLoadingMore() ? "上拉加载更多" : "下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The loading and done texts are the same for both roles.
        titleTv.setText("加载中...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        titleTv.setText("加载完成");
    }
}
