/*
 * Shows a speaking-category screen whose content is fetched once the fragment has both resumed and
 * become visible. The visible, hasAppeared and requested flags are set by the visibility and
 * lifecycle callbacks and cleared in onPause, and loadIfVisible reads them to decide whether to
 * call loadData. A stored "speak" timestamp forces a reload when more than 600 seconds have
 * passed. A HashMap result from SpeakApi lands in dataMap, and showContent then fills the ad
 * image, tip text and category list and wires the search field. openSearch checks login and VIP
 * status before opening SpeakListActivity.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.PaymentActivity;
import com.hx.easy.chat.activitys.SpeakListActivity;
import com.hx.easy.chat.base.CustomListView;

import app.adapter.SpeakCategoryAdapter;
import app.api.DataCallback;
import app.api.SpeakApi;
import app.base.BaseFragment;
import app.helper.AppHelper;
import app.helper.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeakFragment extends BaseFragment {
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Starts empty so that showContent returns early until a non-empty HashMap result has replaced
     * it.
     */
    private HashMap<String, Object> dataMap = new HashMap();
    private EditText searchEdit;
    /**
     * True once a load has been started in the current resumed period; onPause resets it so the
     * next resume can load again.
     */
    private boolean requested = false;
    public boolean visible = false;
    private boolean hasAppeared = false;

    /**
     * A result that is not a HashMap is ignored, so dataMap keeps its previous value and the
     * progress bar stays shown.
     */
    private void loadData() {
        new SpeakApi(context).loadCategories(new DataCallback() {
            @Override
            public void onData(Object result) {
                if (result instanceof HashMap) {
                    dataMap = (HashMap<String, Object>) result;
                    showContent();
                }
            }
        });
    }

    private void showContent() {
        // Nothing to draw without data; the progress bar stays visible in this case.
        if (dataMap.size() == 0) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        SimpleDraweeView adImage = (SimpleDraweeView)rootView.findViewById(R.id.spk_ad_imv);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
            }
        });
        // Expects the map to hold an "ad" entry, whose string form is the image address handed to
        // AppHelper.loadImage.
        AppHelper.loadImage(dataMap.get("ad").toString(), adImage);

        TextView tipTv = (TextView) rootView.findViewById(R.id.spk_tip_tv);
        SpannableString spannableString = new SpannableString(tipTv.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.appColor));
        // Colors characters 0 to 3 of the layout's tip text; setSpan rejects a text shorter than
        // four characters.
        spannableString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(spannableString);
        CustomListView list = (CustomListView) rootView.findViewById(R.id.spk_list);
        // The "cates" entry is passed to the adapter as a raw ArrayList, so its element type is
        // whatever SpeakApi put there.
        SpeakCategoryAdapter adapter = new SpeakCategoryAdapter((ArrayList) dataMap.get("cates"), context);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        TextView searchBtn = (TextView) rootView.findViewById(R.id.spk_btn_search_tv);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        // searchEdit is assigned only here, so openSearch, which reads it, expects showContent to
        // have run.
        searchEdit = (EditText) rootView.findViewById(R.id.spk_input_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME "done" action starts a search; returning false for other actions
                // lets the default handling run.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // 搜索按钮单击事件
                    openSearch();
                    // 隐藏键盘
                    KeyboardUtils.hideKeyboard(rootView);
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so both the key-down and key-up events of Enter
                // reach openSearch.
                if (event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    // 按了回车键
                    openSearch();
                    KeyboardUtils.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Starts as a first-load request only when nothing was requested yet and the fragment is both
     * visible and resumed; the time check below can force a reload regardless of those flags.
     * Example: stored "speak" is 1000 and now is 1700, giving 700 seconds, which is above 600, so
     * a load runs even if requested is true.
     */
    private void loadIfVisible() {
        boolean mustRefresh = (!requested && visible && hasAppeared);
        if (context != null) {
            // context is cast to Activity here, so it must come from an Activity.
            String lastTime = AppHelper.getStringPref((Activity)context, "speak");

            // 距上次加载时间过久则重新加载
            if (!lastTime.equals("")) {
                // The stored value and AppHelper.getTimestamp are both parsed as ints, so both
                // must be whole-number strings that fit in an int.
                int lastRefresh = Integer.parseInt(lastTime);
                int seconds = Integer.parseInt(AppHelper.getTimestamp()) - lastRefresh;
                if (seconds > 600) {
                    mustRefresh = true;
                }
            }
        }
        if (mustRefresh) {
            requested = true;
            loadData();
            // The timestamp is saved when the request starts, not when it succeeds, so a failed
            // load still waits 600 seconds before the time-based retry.
            AppHelper.putStringPref(getActivity(),"speak", AppHelper.getTimestamp());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and reused, so views and the progress
        // bar are looked up only once.
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.speak_fragment, container, false);
            progressBar = (ProgressBar) rootView.findViewById(R.id.web_processbar);
        }

        // Reattached on every call; tapping the background hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        requested = false;
        visible = false;
        hasAppeared = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        loadIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment as resumed; together with visible this allows the first load.
        hasAppeared = true;
        loadIfVisible();
        updateStatusBar();
    }

    public void openSearch() {
        if (AppHelper.isFastClick()) {
            return;
        }

        if (!AppHelper.isLoggedIn(getActivity())) {
            // Not logged in: the login screen is started with request code 88 and no search is
            // made.
            startActivityForResult(new Intent(context, LoginActivity.class), 88);
            return;
        }

        // Trimmed, so input made only of spaces counts as empty and shows the prompt toast.
        String keyword = searchEdit.getText().toString().trim();
        if (keyword.length() == 0) {
            AppHelper.showToast(context,"请输入要搜索的内容");
            searchEdit.requestFocus();
        } else {
            if (!AppHelper.isVip(context)) {
                // The dialog reports its choice as a Boolean; only true opens PaymentActivity, and
                // any other result does nothing.
                AppHelper.showDialogWithMessage(context,"会员专属", "开通VIP，解锁会员权益！", "立即购买", "继续单身", new DataCallback() {
                    @Override
                    public void onData(Object result) {
                        if (result instanceof Boolean) {
                            boolean openVip = (boolean) result;
                            if (openVip) {
                                startActivity(new Intent(context, PaymentActivity.class));
                            }
                        }
                    }
                });
            } else {
                Intent intent = new Intent(context, SpeakListActivity.class);
                // The trimmed keyword reaches SpeakListActivity under the "word" extra.
                intent.putExtra("word",keyword);
                startActivity(intent);
            }
        }
    }
}
