/*
 * Shared fragment helpers for binding a title bar, setting up pull-to-refresh through
 * TitleBarActivity and coloring the status bar. The context field is left for subclasses to set
 * before use.
 */
package app.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 页面碎片基类
 */
public class BaseFragment extends Fragment {

    protected Context context;

    /**
     * 绑定 root 中的标题栏，点击事件可为 null
     */
    public void initTitleBar(View root, String left, String title, String right, View.OnClickListener onLeft, View.OnClickListener onRight) {
        // root must contain backTv, titleTv and setTv, or a lookup returns null and setText
        // throws.
        TextView leftView = (TextView) root.findViewById(R.id.backTv);
        leftView.setText(left);
        leftView.setOnClickListener(onLeft);
        ((TextView) root.findViewById(R.id.titleTv)).setText(title);
        TextView rightView = (TextView) root.findViewById(R.id.setTv);
        rightView.setText(right);
        rightView.setOnClickListener(onRight);
    }

    public void initRefreshLayout(PtrFrameLayout frame) {
        TitleBarActivity.setupRefreshHeader(frame);
    }

    /**
     * 状态栏为白色
     */
    public void updateStatusBar() {
        // Needs the fragment attached, since getActivity is null otherwise.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
    }
}
