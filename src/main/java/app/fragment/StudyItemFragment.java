/*
 * Shows one page of articles for the category given by categoryId and categoryName, which the
 * creating fragment sets before the page is shown. A pull-to-refresh PtrFrameLayout drives all
 * loading. Refresh resets page to 1 and starts a new list, load-more increments page, and each
 * waits 1000 ms before calling loadArticles. loadArticles appends the articles, tagged with
 * categoryName, to articles and passes that list to HomeArticleAdapter. loadIfVisible starts an
 * automatic refresh when the page is visible and its list is empty, or at once when clearPending
 * is set.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.ArticleActivity;
import com.hx.easy.chat.activitys.LoginActivity;

import app.adapter.HomeArticleAdapter;
import app.api.ArticleApi;
import app.api.DataCallback;
import app.base.BaseFragment;
import app.widget.LoadingHeaderView;
import app.helper.AppHelper;
import app.model.Article;
import app.refresh.RefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class StudyItemFragment extends BaseFragment {
    private View rootView;
    public int categoryId;
    public String categoryName;
    private PtrFrameLayout refreshLayout;
    private ListView listView;
    private HomeArticleAdapter adapter;
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * The 1-based page sent to ArticleApi; it is stepped back when a load returns nothing.
     */
    private int page = 1;
    /**
     * Set by the parent when tabs are rebuilt; consumed once by loadIfVisible.
     */
    public boolean clearPending = false;
    private boolean requested = false;
    public boolean visible = false;
    private boolean hasAppeared = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadArticles() {
        new ArticleApi(context).loadArticles(categoryId, page, new DataCallback() {
            @Override
            public void onData(Object result) {
                // A Boolean result means no data. page is decremented to undo the load-more
                // increment: after a load of page 3 returns nothing, page is back at 2 and the
                // next load-more asks for 3 again. An empty refresh leaves page at 0, so the next
                // load-more asks for 1.
                if (result instanceof Boolean) {
                    AppHelper.showToast(context, "暂无数据");
                    finishRefresh();
                    page--;
                    return;
                }
                ArrayList<Article> results = (ArrayList<Article>) result;
                if (results.size() == 0) {
                    finishRefresh();
                    page--;
                    return;
                }

                for (int i = 0; i < results.size(); i++) {
                    Article article = results.get(i);
                    // The server results do not carry the category name, so each article is tagged
                    // with this page's name before it is appended.
                    article.setCategoryName(categoryName);
                    articles.add(results.get(i));
                }

                // The adapter receives the same list that keeps growing, so later appends show
                // after the next notify.
                adapter.setItems(articles);
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        refreshLayout.refreshComplete();
        // A close duration of 0 hides the load-more footer at once.
        refreshLayout.setDurationToCloseFooter(0);
    }

    private void loadIfVisible() {
        // The clear-and-reload path ignores requested and hasAppeared, so it can run before
        // onResume; clearing the flag afterwards makes it fire once.
        if (clearPending && visible && refreshLayout != null) {
            articles.clear();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
            clearPending = false;
            return;
        }
        if (requested || !visible || !hasAppeared || refreshLayout == null) {
            return;
        }
        requested = true;
        // Rows already on screen mean the list was loaded earlier, so no refresh is started;
        // requested stays true until the next onPause.
        int num = listView.getChildCount();
        if (num != 0) {
            return;
        }

        // Posting defers autoRefresh until the layout has been attached and measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.study_item_fragment, container, false);
            listView = (ListView) rootView.findViewById(R.id.study_item_list);
            adapter = new HomeArticleAdapter(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppHelper.isFastClick()) {
                        return;
                    }

                    if (!AppHelper.isLoggedIn(getActivity())) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 88);
                    } else {
                        Intent intent = new Intent(context, ArticleActivity.class);
                        intent.putExtra("title", ((Article) adapter.getItems().get(position)).getTitle());
                        // The id extra is the clicked row view's id, not a field of the Article.
                        intent.putExtra("id", view.getId());
                        startActivity(intent);
                    }
                }
            });

            refreshLayout = (PtrFrameLayout)rootView.findViewById(R.id.ptrFrameLayout);
            initRefreshLayout(refreshLayout);
            LoadingHeaderView header = new LoadingHeaderView(getContext());
            header.setStringArray(R.array.storehouse);
            header.setTextColor(getResources().getColor(R.color.appColor));
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onLoadMore(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    // Waits 1000 ms before advancing the page and loading.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadArticles();
                        }
                    }, 1000);
                }

                @Override
                public void onRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            // A new list replaces the old one rather than clearing it, so the
                            // adapter keeps showing old rows until loadArticles calls setItems.
                            articles = new ArrayList<>();
                            loadArticles();
                        }
                    }, 1000);

                }
            });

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
    }
}
