/*
 * Turns the two pull events of DefaultRefreshHandler into onRefresh and onLoadMore. A subclass
 * writes only those two methods and keeps the inherited edge checks.
 */
package app.refresh;

import app.widget.DefaultRefreshHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A DefaultRefreshHandler whose refresh calls onRefresh and whose load more calls onLoadMore.
 */
public abstract class RefreshHandler extends DefaultRefreshHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        onLoadMore(frame);
    }

    public abstract void onRefresh(PtrFrameLayout frame);

    public abstract void onLoadMore(PtrFrameLayout frame);
}
