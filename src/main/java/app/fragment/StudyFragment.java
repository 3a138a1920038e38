/*
 * Hosts a tabbed article area in which a TabLayoutCustom is bound to a ViewPager, and a
 * SpeakPagerAdapter holds one StudyItemFragment per category. The user's chosen categories are
 * kept under the "mycates" preference and read into myCategories. On the first visible resume,
 * loadIfVisible either builds tabs from myCategories or fetches every category through ArticleApi,
 * and a first fetch seeds "mycates" with the full list. openCustomizer shows CategoryDialog over
 * allCategories and then either rebuilds tabs from the saved selection or jumps to a page. Search
 * controls open SearchArticleActivity after a login check.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.SearchArticleActivity;
import com.hx.easy.chat.base.TabLayoutCustom;

import app.adapter.SpeakPagerAdapter;
import app.api.ArticleApi;
import app.api.DataCallback;
import app.base.BaseFragment;
import app.base.CategoryDialog;
import app.helper.AppHelper;
import app.model.Category;

import java.util.ArrayList;

public class StudyFragment extends BaseFragment {
    private View rootView;
    private TabLayoutCustom tabLayout;
    private ViewPager viewPager;
    private SpeakPagerAdapter fragAdapter;
    /**
     * Filled only by loadCategories from the network; openCustomizer refuses to run while it is
     * empty.
     */
    private ArrayList<Category> allCategories = new ArrayList<>();
    /**
     * Read from the "mycates" preference, so it may be null or empty before the first successful
     * fetch.
     */
    private ArrayList<Category> myCategories = new ArrayList<>();
    private EditText searchEdit;
    private boolean requested = false;
    public boolean visible = false;
    private boolean hasAppeared = false;

    /**
     * For each category, inflates a custom tab view and creates a StudyItemFragment carrying its
     * id, name and clearPending. Tabs and fragments share index i, so tab n shows page n. A null
     * list returns before the adapter is touched.
     */
    private void setupTabs(ArrayList<Category> cates, boolean clearPending) {
        ArrayList<StudyItemFragment> fragments = new ArrayList<>();

        if (cates == null) {
            return;
        }

        for (int i = 0; i < cates.size(); i++) {
            View view = View.inflate(context, R.layout.tab_item, null);
            TabLayout.Tab tab = tabLayout.newTab();

            StudyItemFragment item = new StudyItemFragment();
            item.categoryId = cates.get(i).getId();
            item.categoryName = cates.get(i).getName();
            // When true, each new page clears its articles and auto-refreshes the next time it
            // becomes visible.
            item.clearPending = clearPending;
            fragments.add(item);

            // 设置标签
            TextView tv = (TextView) view.findViewById(R.id.tab_text);
            View lineTv = view.findViewById(R.id.tab_line);
            lineTv.setBackground(getResources().getDrawable(R.drawable.tab_item_line_circle));
            tv.setTextColor(getResources().getColor(R.color.dark));
            tv.setText(cates.get(i).getName());
            // Only the first tab is selected and has its underline shown.
            if (i == 0) {
                tab.select();
                lineTv.setVisibility(View.VISIBLE);
            }
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        // Fragments and categories are handed over together in the same order;
        // notifyDataSetChanged makes the pager rebuild its pages.
        fragAdapter.setData(fragments, cates);
        fragAdapter.notifyDataSetChanged();
    }

    private void loadIfVisible() {
        if (requested || !visible || !hasAppeared) {
            return;
        }

        requested = true;
        // allCategories is filled only by loadCategories, so the first request after creation
        // always goes to the network; later resumes rebuild tabs from myCategories unless it is
        // null or empty.
        if (allCategories.size() == 0 || myCategories == null || myCategories.size() == 0) {
            loadCategories();
        } else {
            setupTabs(myCategories, false);
        }
    }

    private void openSearch() {
        if (AppHelper.isFastClick()) {
            return;
        }
        if (!AppHelper.isLoggedIn(getActivity())) {
            // Not logged in: opens the login screen with request code 88 instead of searching.
            startActivityForResult(new Intent(context, LoginActivity.class), 88);
        } else {
            startActivity(new Intent(context, SearchArticleActivity.class));
        }

    }

    private void loadCategories() {
        new ArticleApi(context).loadCategories(new DataCallback() {
            @Override
            public void onData(Object result) {
                // Any result that is not an ArrayList counts as a failure and only shows a toast.
                if (result instanceof ArrayList) {
                    allCategories = (ArrayList<Category>) result;
                    // With no saved selection, the full list becomes the selection and is saved
                    // under "mycates"; otherwise the saved selection is read back.
                    if (myCategories == null || myCategories.size() == 0) {
                        AppHelper.saveObjectPref(context, allCategories,"mycates");
                        myCategories = allCategories;
                    } else {
                        myCategories = (ArrayList<Category>) AppHelper.getObjectPref(context, "mycates");
                    }
                    setupTabs(myCategories, false);
                } else {
                    AppHelper.showToast(context, "加载数据失败");
                }
            }
        });
    }

    public void openCustomizer() {
        // Without the full category list there is nothing for the dialog to offer.
        if (allCategories.size() == 0) {
            AppHelper.showToast(context, "无标签可定制");
            return;
        }

        CategoryDialog.show(context, allCategories, new DataCallback() {
            @Override
            public void onData(Object result) {
                // A Boolean from the dialog means the saved selection may have changed, so tabs
                // are rebuilt; any other result is cast to an int page index, e.g. 2 moves the
                // pager to the third page.
                if (result instanceof Boolean) {
                    reloadTabs();
                } else {
                    int num = (int) result;
                    viewPager.setCurrentItem(num);
                }
            }
        });
    }

    public void reloadTabs() {
        // The adapter's commitFragments runs before the new selection is read and set up; the
        // pages are built with clearPending true so that each reloads its list.
        fragAdapter.commitFragments();
        myCategories = (ArrayList<Category>) AppHelper.getObjectPref(context, "mycates");
        setupTabs(myCategories, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            context = getContext();
            // The saved selection is read once, when the view is first created.
            myCategories = (ArrayList<Category>) AppHelper.getObjectPref(context, "mycates");

            rootView = inflater.inflate(R.layout.study_fragment, container, false);

            // 标签更多按钮事件
            rootView.findViewById(R.id.sty_more_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCustomizer();
                }
            });

            tabLayout = (TabLayoutCustom) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            // Keeps one page on each side alive, so neighbouring StudyItemFragments still receive
            // visibility-hint changes.
            viewPager.setOffscreenPageLimit(1);

            searchEdit = (EditText) rootView.findViewById(R.id.sty_input_et);
            // Fires on both gaining and losing focus. Together with the click listener and
            // setFocusable(false) in onResume, this makes the field act as a button that opens
            // search.
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    openSearch();
                }
            });
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });
            rootView.findViewById(R.id.sty_search_btn_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });

            fragAdapter = new SpeakPagerAdapter(getChildFragmentManager());

            viewPager.setAdapter(fragAdapter);
            // The second argument lets the tabs follow later adapter changes.
            tabLayout.setupWithViewPager(viewPager, true);

        }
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
        hasAppeared = true;
        loadIfVisible();
        updateStatusBar();

        // Made non-focusable on each resume so the field cannot take typed input and taps go to
        // the click listener.
        searchEdit.setFocusable(false);
    }
}
