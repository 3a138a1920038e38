// Stand-in for in.srain.cube.views.ptr.PtrFrameLayout of the ultra-ptr load-more fork (setMode,
// setFooterView, setDurationToCloseFooter, Mode), which no served package has. Written from the
// app's calls only; compiled with the app's main code.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A frame holding one content view (its only child in XML), a header above it and a footer below it.
 * A pull down at the top begins a refresh, a pull up at the end begins a load more. The header or
 * footer stays open until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    /** Which pulls are allowed. */
    public enum Mode {
        NONE, REFRESH, BOTH
    }

    private static final int STATUS_INIT = 0;      // idle, closed
    private static final int STATUS_PREPARE = 1;   // being pulled
    private static final int STATUS_LOADING = 2;   // refresh or load more running, header/footer open
    private static final int STATUS_COMPLETE = 3;  // complete, footer waiting to close

    private View mContent;
    private View mHeader;
    private View mFooter;
    private PtrHandler mPtrHandler;
    private final ArrayList<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private Mode mMode = Mode.BOTH;
    private boolean mPinContent = false;
    private int mDurationToCloseFooter = 500;

    private int mStatus = STATUS_INIT;
    private boolean mLoadingMore = false;
    private int mOffset = 0; // > 0: pulled down (header shows), < 0: pulled up (footer shows)

    private final int mTouchSlop;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDragging = false;
    private float mDownX, mDownY;

    /**
     * Only the touch slop comes from the context; attrs go to ViewGroup alone, whereas the
     * library's PtrFrameLayout also reads its own XML attributes, such as resistance and
     * durations, from them.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    /** Adds the header, replacing (removing) the previous one. */
    public void setHeaderView(View header) {
        mHeader = replaceView(mHeader, header);
    }

    /** Adds the footer, replacing (removing) the previous one. */
    public void setFooterView(View footer) {
        mFooter = replaceView(mFooter, footer);
    }

    private View replaceView(View old, View view) {
        if (old != null && old != view) {
            removeView(old);
        }
        if (view != null && view.getParent() != this) {
            addView(view);
        }
        return view;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.NONE : mode;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /** With true the content stays put; only the header (or footer) slides in over it. */
    public void setPinContent(boolean pinContent) {
        mPinContent = pinContent;
        requestLayout();
    }

    /** Delay before the footer closes after refreshComplete(); read when the close is scheduled. */
    public void setDurationToCloseFooter(int duration) {
        mDurationToCloseFooter = duration;
    }

    /** True while the running (or just completed) action is a load more, false for a refresh. */
    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Begins a refresh now, without a pull, unless the frame is busy. */
    public void autoRefresh() {
        if (mStatus != STATUS_INIT) {
            return;
        }
        mLoadingMore = false;
        mStatus = STATUS_PREPARE;
        notifyUI(STATUS_PREPARE);
        beginLoading(false);
    }

    /**
     * Ends the running refresh or load more. The header closes at once; the footer closes on the
     * main looper after durationToCloseFooter ms. Ignored when nothing is running.
     */
    public void refreshComplete() {
        if (mStatus != STATUS_LOADING) {
            return;
        }
        mStatus = STATUS_COMPLETE;
        notifyUI(STATUS_COMPLETE);
        if (mLoadingMore) {
            // Posted first so that a setDurationToCloseFooter right after this call still applies.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMainHandler.postDelayed(mCloseRunnable, Math.max(0, mDurationToCloseFooter));
                }
            });
        } else {
            close();
        }
    }

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private void close() {
        moveTo(0);
        mStatus = STATUS_INIT;
        mLoadingMore = false;
        notifyUI(STATUS_INIT);
    }

    private void beginLoading(boolean loadMore) {
        mStatus = STATUS_LOADING;
        mLoadingMore = loadMore;
        moveTo(openOffset());
        notifyUI(STATUS_LOADING);
        if (mPtrHandler != null) {
            if (loadMore) {
                mPtrHandler.onLoadMoreBegin(this);
            } else {
                mPtrHandler.onRefreshBegin(this);
            }
        }
    }

    private int openOffset() {
        if (mLoadingMore) {
            return mFooter == null ? 0 : -mFooter.getMeasuredHeight();
        }
        return mHeader == null ? 0 : mHeader.getMeasuredHeight();
    }

    /** Tells every UI handler (on a copy of the list) that the frame entered the given status. */
    private void notifyUI(int status) {
        for (PtrUIHandler h : mUIHandlers.toArray(new PtrUIHandler[mUIHandlers.size()])) {
            if (status == STATUS_PREPARE) {
                h.onUIRefreshPrepare(this);
            } else if (status == STATUS_LOADING) {
                h.onUIRefreshBegin(this);
            } else if (status == STATUS_COMPLETE) {
                h.onUIRefreshComplete(this);
            } else {
                h.onUIReset(this);
            }
        }
    }

    /** Moves header, footer and (unless pinned) content to the given offset. */
    private void moveTo(int offset) {
        // Offsets apply at once here; the library's frame scrolls header and content open and
        // closed with an animation.
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        if (mHeader != null) {
            mHeader.offsetTopAndBottom(delta);
        }
        if (mFooter != null) {
            mFooter.offsetTopAndBottom(delta);
        }
        if (mContent != null && !mPinContent) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    // ---- touch ----

    private boolean canRefreshMode() {
        return mMode == Mode.REFRESH || mMode == Mode.BOTH;
    }

    private boolean canLoadMoreMode() {
        return mMode == Mode.BOTH;
    }

    /** Starts a drag when the move is vertical, past the slop and allowed; true when started. */
    private boolean tryStartDrag(float x, float y) {
        if (mStatus != STATUS_INIT || mContent == null || mPtrHandler == null) {
            return false;
        }
        float dy = y - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(x - mDownX)) {
            return false;
        }
        boolean loadMore;
        if (dy > 0 && mHeader != null && canRefreshMode()
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader)) {
            loadMore = false;
        } else if (dy < 0 && mFooter != null && canLoadMoreMode()
                && mPtrHandler.checkCanDoLoadMore(this, mContent, mFooter)) {
            loadMore = true;
        } else {
            return false;
        }
        mDragging = true;
        mLoadingMore = loadMore;
        mStatus = STATUS_PREPARE;
        notifyUI(STATUS_PREPARE);
        return true;
    }

    private void dragTo(float y) {
        // Half the finger's travel becomes offset, a fixed ratio, where the library divides by its
        // configurable resistance.
        int offset = (int) ((y - mDownY) / 2);
        int max = getHeight();
        offset = mLoadingMore ? Math.max(-max, Math.min(0, offset)) : Math.min(max, Math.max(0, offset));
        moveTo(offset);
    }

    private void release() {
        mDragging = false;
        if (mStatus != STATUS_PREPARE) {
            return;
        }
        int headerHeight = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        int footerHeight = mFooter == null ? 0 : mFooter.getMeasuredHeight();
        if (!mLoadingMore && mOffset > 0 && mOffset >= headerHeight) {
            beginLoading(false);
        } else if (mLoadingMore && mOffset < 0 && -mOffset >= footerHeight) {
            beginLoading(true);
        } else {
            close();
        }
    }

    /** Takes the gesture from the content once a vertical pull is allowed. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging && isEnabled()) {
            tryStartDrag(ev.getX(), ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mDragging || tryStartDrag(ev.getX(), ev.getY())) {
                dragTo(ev.getY());
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
            release();
        }
        return true;
    }

    // ---- measure and layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void resolveContent() {
        if (mContent != null && mContent.getParent() == this) {
            return;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                mContent = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        resolveContent();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int paddingV = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int contentHeight = 0;
        if (mContent != null) {
            int contentHeightSpec;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // The content fills the frame.
                contentHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingV), MeasureSpec.EXACTLY);
            } else {
                contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV,
                        mContent.getLayoutParams().height);
            }
            mContent.measure(childWidthSpec, contentHeightSpec);
            contentHeight = mContent.getMeasuredHeight();
        }
        for (View v : new View[] {mHeader, mFooter}) {
            if (v != null) {
                v.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, v.getLayoutParams().height));
            }
        }
        setMeasuredDimension(width, resolveSize(contentHeight + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mStatus == STATUS_LOADING || mStatus == STATUS_COMPLETE) {
            // Keeps the header/footer fully open, also after autoRefresh before the first layout.
            mOffset = openOffset();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentHeight = b - t - top - getPaddingBottom();
        if (mContent != null) {
            contentHeight = mContent.getMeasuredHeight();
            int contentTop = top + (mPinContent ? 0 : mOffset);
            mContent.layout(left, contentTop, left + mContent.getMeasuredWidth(), contentTop + contentHeight);
        }
        if (mHeader != null) {
            int h = mHeader.getMeasuredHeight();
            mHeader.layout(left, top + mOffset - h, left + mHeader.getMeasuredWidth(), top + mOffset);
        }
        if (mFooter != null) {
            int footerTop = top + contentHeight + mOffset;
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(),
                    footerTop + mFooter.getMeasuredHeight());
        }
    }
}
