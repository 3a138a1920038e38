/*
 * Shows the user's favorites in a list with pull-to-refresh and load-more, fetching pages from
 * UserApi.loadFavorites by type and page. Results accumulate in items and reach the adapter
 * through setItems, which subclasses override together with getType and createAdapter. page
 * advances before each load-more and steps back when a load fails or returns nothing, so the next
 * attempt asks for the same page again.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.ArticleActivity;

import app.adapter.HomeArticleAdapter;
import app.api.DataCallback;
import app.api.UserApi;
import app.base.BaseFragment;
import app.helper.AppHelper;
import app.model.Article;
import app.refresh.RefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 我的收藏：文章。情话与话术两页继承本页，只换收藏类型和适配器。
 */
public class ArticleFragment extends BaseFragment {
    private View rootView;
    private PtrFrameLayout refreshLayout;
    protected BaseAdapter adapter;
    /**
     * Raw type: the rows' class depends on the adapter in use.
     */
    private ArrayList items = new ArrayList<>();
    private int page = 1;

    /**
     * 收藏类型：1 文章，3 情话，4 话术
     */
    protected int getType() {
        return 1;
    }

    protected BaseAdapter createAdapter() {
        return new HomeArticleAdapter(context);
    }

    protected void setItems(ArrayList items) {
        ((HomeArticleAdapter) adapter).setItems(items);
    }

    private void loadFavorites() {
        new UserApi(context).loadFavorites(getType(), page, new DataCallback() {
            @Override
            public void onData(Object result) {
                if (result instanceof Boolean) {
                    AppHelper.showToast(context, "暂无数据");
                    finishRefresh();
                    // A failed refresh turns page 1 into 0, so the following load-more asks for
                    // page 1 again.
                    page--;
                    return;
                }
                ArrayList results = (ArrayList) result;
                // Example: on page 3 an empty reply sets page back to 2, so the next pull asks for
                // 3 again.
                if (results.size() == 0) {
                    finishRefresh();
                    page--;
                    return;
                }
                items.addAll(results);
                // items is handed over on every load because a refresh replaces it with a new list
                // the adapter has not seen.
                setItems(items);
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        refreshLayout.refreshComplete();
        refreshLayout.setDurationToCloseFooter(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in rootView, so returning to the fragment reuses the
        // list, adapter and loaded pages.
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.fav_list_fragment, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.fav_list);
            adapter = createAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows of any other type do nothing when tapped.
                    if (AppHelper.isFastClick() || !(items.get(position) instanceof Article)) {
                        return;
                    }
                    Article article = (Article) items.get(position);
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("title", article.getTitle());
                    intent.putExtra("id", article.getId());
                    startActivity(intent);
                }
            });

            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
            initRefreshLayout(refreshLayout);
            refreshLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onLoadMore(PtrFrameLayout frame) {
                    // Loads start one second after the gesture, and page changes only inside the
                    // delayed run.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadFavorites();
                        }
                    }, 1000);
                }

                @Override
                public void onRefresh(PtrFrameLayout frame) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            // A new list rather than clear, so the adapter keeps showing the old
                            // rows until setItems swaps in the new page.
                            items = new ArrayList<>();
                            loadFavorites();
                        }
                    }, 1000);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With nothing loaded an automatic refresh starts; posting runs it after the current UI
        // work finishes.
        if (items.size() == 0) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }
}
