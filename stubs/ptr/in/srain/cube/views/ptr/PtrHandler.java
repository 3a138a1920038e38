// Stand-in for in.srain.cube.views.ptr.PtrHandler of the ultra-ptr load-more fork (see PtrFrameLayout).
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start and hears when a refresh or a load more begins.
 */
public interface PtrHandler {

    /** A pull down may begin (the content is at its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull up may begin (the content is at its end). */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** A refresh began; call frame.refreshComplete() when it is done. */
    void onRefreshBegin(PtrFrameLayout frame);

    /** A load more began; call frame.refreshComplete() when it is done. */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
