/*
 * Gate for pull gestures on a PtrFrameLayout. Both checks first work out which view really
 * scrolls, then allow the gesture only when that view is at the matching edge. A plain ViewGroup
 * is searched for its first visible list or scroll view, and if none is found the group itself is
 * tested.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Allows a refresh when the content can't scroll up and a load more when it can't scroll down.
 * onRefreshBegin and onLoadMoreBegin are left to subclasses.
 */
public abstract class DefaultRefreshHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false once the view is at its top, which is exactly when a
        // pull down may start a refresh.
        return !scrollTarget(content).canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Direction 1 asks about scrolling down. At the bottom it returns false, so load more is
        // allowed.
        return !scrollTarget(content).canScrollVertically(1);
    }

    /**
     * The view whose scrolling counts: the content itself, or for a plain ViewGroup wrapping a list
     * or scroll view (for example FrameLayout > ListView + empty view) its first visible one.
     */
    private static View scrollTarget(View content) {
        if (content instanceof ViewGroup && !isScroller(content)) {
            ViewGroup group = (ViewGroup) content;
            // Children are scanned in index order, so with two visible scrollers the lower index
            // wins. Hidden ones are skipped, so an invisible list can't block the gesture.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && isScroller(child)) {
                    return child;
                }
            }
        }
        // A scroller, a view that is not a group, or a group with no visible scroller is tested as
        // it is.
        return content;
    }

    private static boolean isScroller(View view) {
        return view instanceof AbsListView || view instanceof ScrollView;
    }
}
