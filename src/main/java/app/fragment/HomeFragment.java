/*
 * Builds the home screen: an ad image, a daily count line, four shortcut tabs and an article list,
 * all reloaded by pull-to-refresh. A refresh starts either from the user's pull or from
 * refreshIfStale, which onResume, onHiddenChanged and setUserVisibleHint call. autoRefresh leads
 * to onRefreshBegin, which after a one-second delay calls loadHomeData; its callback stores the
 * returned map in homeData, runs bindHomeData and closes the refresh indicator. onCreateView must
 * run before any refresh, since refreshLayout, the adapters and the views that bindHomeData writes
 * are created there. Tab and list taps open activities or switch MainActivity tabs, and send
 * logged-out users to LoginActivity with request code 88.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.ArticleActivity;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.MainActivity;
import com.hx.easy.chat.activitys.QinghuaActivity;
import com.hx.easy.chat.activitys.TestActivity;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.IFTextView;

import app.base.BaseFragment;
import app.model.Article;
import app.api.DataCallback;
import app.api.HomeApi;
import app.adapter.HomeArticleAdapter;
import app.adapter.TabAdapter;
import app.helper.AppHelper;
import app.widget.PtrDefaultHeader;
import app.widget.LoadingHeaderView;
import app.widget.DefaultRefreshHandler;
import app.util.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment {
    /**
     * Holds the map from the last successful load; bindHomeData reads its "ad", "num" and "arts"
     * entries, so the map is empty until the first load and bindHomeData must not run before then.
     */
    private HashMap<String, Object> homeData = new HashMap<String, Object>();
    private PtrFrameLayout refreshLayout;
    private SimpleDraweeView adImage;
    private ProgressBar progressBar;
    private HomeArticleAdapter articleAdapter;
    private TabAdapter tabsAdapter;
    private ScrollView scrollView;

    /**
     * refreshing, visible and resumed together gate refreshIfStale. onPause resets all three to false.
     */
    private boolean refreshing = false, resumed = false;
    public boolean visible = false;
    private View rootView;
    /**
     * Set to 1 on each pull-to-refresh, just before the load starts.
     */
    private int page;

    private void loadHomeData() {
        HomeApi api = new HomeApi(context);
        api.loadHome(new DataCallback() {
            @Override
            public void onData(Object obj) {
                // Only a HashMap replaces homeData and rebinds the views. Any other result leaves
                // the views as they were, but the indicator still closes and the progress bar is
                // still hidden below.
                if (obj instanceof HashMap) {
                    homeData.clear();
                    homeData = (HashMap) obj;
                    bindHomeData();
                }

                finishRefresh();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Decides whether to start an automatic refresh. All three flags must allow it, or the stored
     * timestamp must be stale. In both cases the refresh goes through refreshLayout, which only
     * exists once onCreateView has run.
     */
    private void refreshIfStale() {
        boolean needRefresh = true;
        if (refreshing || !visible || !resumed) {
            needRefresh = false;
        }
        if (context != null) {
            // Refresh anyway once the time stored under "home" is more than 600 behind the current one.
            String lastTime = AppHelper.getStringPref((Activity) context, "home");
            // Example: a stored 1000 and a current 1601 differ by 601, which exceeds 600 and
            // forces a refresh. An empty preference means no refresh has been recorded yet, so
            // this check is skipped.
            if (!lastTime.equals("") && Integer.parseInt(AppHelper.getTimestamp()) - Integer.parseInt(lastTime) > 600) {
                needRefresh = true;
            }
        }

        if (needRefresh) {
            // refreshing stays true after the load finishes, because only onPause clears it. Until
            // then the flags block further automatic refreshes, and only the staleness check can
            // start one.
            refreshing = true;
            // Posting defers autoRefresh until refreshLayout's queued work has run. The timestamp
            // is saved at that moment, which restarts the staleness window.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                    AppHelper.putStringPref(getActivity(), "home", AppHelper.getTimestamp());
                }
            });
        }
    }

    private void finishRefresh() {
        // Called from the load callback whether or not data arrived, so the header closes after
        // any response.
        refreshLayout.refreshComplete();
        refreshLayout.setDurationToCloseFooter(0);
    }

    /**
     * Writes homeData into the views. It expects values under "ad" and "num" and an ArrayList
     * under "arts", and it runs after each successful load.
     */
    public void bindHomeData() {
        AppHelper.loadImage(homeData.get("ad").toString(), adImage);
        TextView tipTv = (IFTextView) rootView.findViewById(R.id.home_tip_tv);
        rootView.findViewById(R.id.tip_liner).setVisibility(View.VISIBLE);
        IFTextView iconTv = (IFTextView) rootView.findViewById(R.id.home_icon_tv);
        SpannableString ss = new SpannableString(getText(R.string.systemprompt_fill));
        // Colours only the first character, the icon glyph taken from the string resource.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.appColor)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        iconTv.setText(ss);
        ss = new SpannableString(" 今日新增 " + homeData.get("num").toString() + " 条话术");
        // The prefix " 今日新增 " is six characters long, so the span from 6 to 9 covers the three
        // characters after it. With num "120" that is exactly the count; with num "5" it is the
        // digit, a space and 条.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.appColor)), 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(ss);

        // The tab list is fixed at creation, so this call only redraws the grid.
        tabsAdapter.notifyDataSetChanged();

        // The article list is replaced as a whole, and its order is what the list click handler
        // indexes by position.
        articleAdapter.setItems((ArrayList) homeData.get("arts"));
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the first call inflates and wires the views. Later calls return the cached rootView
     * unchanged, while context is re-read from getActivity() every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);
            initTitleBar(rootView, "", "首页", "", null, null);
            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
            initRefreshLayout(refreshLayout);

            progressBar = (ProgressBar) rootView.findViewById(R.id.web_processbar);
            adImage = (SimpleDraweeView) rootView.findViewById(R.id.home_ad_imv);
            rootView.findViewById(R.id.home_more_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the host activity's tab through its static instance instead of
                    // opening an activity.
                    MainActivity.instance.selectStudyTab();
                }
            });

            // The order of these four maps fixes the grid positions 0 to 3 handled in the click
            // listener below. Each colour is stored as the decimal string of its colour int.
            ArrayList tabList = new ArrayList<HashMap<String, String>>() {
                {
                    add(new HashMap<String, String>() {
                        {
                            put("icon", getText(R.string.like_fill).toString());
                            put("title", "情话");
                            put("color", "" + getResources().getColor(R.color.yellow));
                        }
                    });
                    add(new HashMap<String, String>() {
                        {
                            put("icon", getText(R.string.message_fill).toString());
                            put("title", "实战案例");
                            put("color", "" + getResources().getColor(R.color.appColor));
                        }
                    });
                    add(new HashMap<String, String>() {
                        {
                            put("icon", getText(R.string.stealth_fill).toString());
                            put("title", "话术库");
                            put("color", "" + getResources().getColor(R.color.blue2));
                        }
                    });
                    add(new HashMap<String, String>() {
                        {
                            put("icon", getText(R.string.success_fill).toString());
                            put("title", "性格测试");
                            put("color", "" + getResources().getColor(R.color.green));
                        }
                    });
                }
            };

            tabsAdapter = new TabAdapter(tabList, context);
            GridView tabsView = (GridView) rootView.findViewById(R.id.home_tabs_grid);
            tabsView.setAdapter(tabsAdapter);
            tabsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps that AppHelper.isFastClick reports as too quick are dropped.
                    if (AppHelper.isFastClick()) {
                        return;
                    }

                    // Positions 0 and 3 require login and otherwise open LoginActivity with
                    // request code 88. Positions 1 and 2 switch tabs with no login check.
                    if (position == 0) {
                        if (!AppHelper.isLoggedIn(getActivity())) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivityForResult(intent, 88);
                            return;
                        }

                        startActivity(new Intent(context, QinghuaActivity.class));
                        return;
                    }

                    if (position == 1) {
                        MainActivity.instance.selectSpeakTab();
                        return;
                    }

                    if (position == 2) {
                        MainActivity.instance.selectStudyTab();
                        return;
                    }

                    if (position == 3) {
                        if (!AppHelper.isLoggedIn(getActivity())) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivityForResult(intent, 88);
                            return;
                        }

                        startActivity(new Intent(context, TestActivity.class));
                    }
                }
            });

            articleAdapter = new HomeArticleAdapter(context);
            CustomListView listView = (CustomListView) rootView.findViewById(R.id.home_top_list);
            listView.setAdapter(articleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppHelper.isFastClick()) {
                        return;
                    }

                    // Every article tap requires login first.
                    if (!AppHelper.isLoggedIn(getActivity())) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 88);
                        return;
                    }

                    Intent intent = new Intent(context, ArticleActivity.class);
                    // The title comes from the adapter item at the tapped position, so list
                    // positions map directly onto the adapter's items.
                    intent.putExtra("title", ((Article)(articleAdapter.getItems().get(position))).getTitle());
                    intent.putExtra("id", view.getId());
                    startActivity(intent);
                }
            });

            scrollView = (ScrollView) rootView.findViewById(R.id.home_scroll);

            // This header is installed after the one set up by initRefreshLayout, so it is the one
            // displayed. Its text comes from the storehouse string array.
            LoadingHeaderView loadingHeader = new LoadingHeaderView(getContext());
            loadingHeader.setStringArray(R.array.storehouse);
            loadingHeader.setTextColor(getResources().getColor(R.color.appColor));
            refreshLayout.setHeaderView(loadingHeader);
            refreshLayout.addPtrUIHandler(loadingHeader);
            refreshLayout.setPtrHandler(new DefaultRefreshHandler() {
                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000L);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The one-second delay keeps the header visible before loading starts. page is
                    // reset to 1, and the whole of homeData is reloaded.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            loadHomeData();
                        }
                    }, 1000L);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pulling is always allowed while the scroll view is at the top.
                    if (scrollView.getScrollY() == 0) {
                        return true;
                    }
                    // Away from the top, the decision is left to DefaultRefreshHandler.
                    return super.checkCanDoRefresh(frame, content, header);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing all three flags lets the next onResume, together with a visible flag, trigger a
        // refresh again.
        refreshing = false;
        this.visible = false;
        resumed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers the case where the fragment is shown or hidden in place.
        this.visible = !hidden;
        refreshIfStale();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where a pager reports the fragment's visibility.
        this.visible = isVisibleToUser;
        refreshIfStale();
    }

    @Override
    public void initRefreshLayout(PtrFrameLayout frame) {
        // Sets a default header with 15 dp of top padding and a matching footer, pins the content
        // while pulling, and uses REFRESH mode so that only pull-down refresh is enabled.
        PtrDefaultHeader header = new PtrDefaultHeader(context);
        header.setPadding(0, DensityUtils.dp2px(15), 0, 0);

        frame.setPinContent(true);
        frame.addPtrUIHandler(header);
        frame.setHeaderView(header);

        PtrDefaultHeader footer = new PtrDefaultHeader(context);
        frame.setFooterView(footer);
        frame.addPtrUIHandler(footer);

        frame.setMode(PtrFrameLayout.Mode.REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is set before refreshIfStale so that this call can pass the check when the
        // fragment is already visible.
        resumed = true;
        refreshIfStale();
        updateStatusBar();
    }
}
