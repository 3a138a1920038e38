// Stand-in for in.srain.cube.views.ptr.PtrUIHandler of the ultra-ptr load-more fork (see PtrFrameLayout).
package in.srain.cube.views.ptr;

/**
 * Hears the states of a PtrFrameLayout. frame.isLoadingMore() tells a load more (footer) from a
 * refresh (header).
 */
public interface PtrUIHandler {

    /** Header and footer are closed again; the frame is idle. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull left the rest position (or autoRefresh was called). */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** A refresh or a load more began. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the header or footer is about to close. */
    void onUIRefreshComplete(PtrFrameLayout frame);
}
