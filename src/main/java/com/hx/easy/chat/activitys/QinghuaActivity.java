/*
 * Shows articles in a vertical pager, loading further pages from ArticleApi for VIP users and
 * caching the list for others. loadData appends one page to items and hands the whole list to the
 * adapter. pageNumber is rolled back when a page returns nothing. For non-VIP users, reaching the
 * last page opens an upgrade dialog that can start PaymentActivity. A return with result 90 from
 * there reloads from page 1 once the user is VIP.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import app.api.ArticleApi;
import app.api.DataCallback;
import app.adapter.ArticlePagerAdapter;
import app.helper.AppHelper;
import app.model.Article;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;
import com.hx.easy.chat.base.VerticalViewPager;

import java.util.ArrayList;

public class QinghuaActivity extends TitleBarActivity {

    /**
     * Page last requested; onPageSelected raises it before loadData, and loadData lowers it again
     * on an empty reply, so it ends at the last page that held data.
     */
    private int pageNumber = 1;
    public static QinghuaActivity instance = null;

    public ArrayList<Article> items = new ArrayList<Article>();
    private VerticalViewPager viewPager;
    private ArticlePagerAdapter pagerAdapter;

    // 加载数据
    private void loadData() {
        
        new ArticleApi(activity).loadArticles(pageNumber, new DataCallback() {
            @Override
            public void onData(Object data) {
                // A Boolean reply means no data; the toast tells the user and the page increment
                // is undone.
                if (data instanceof Boolean) {
                    AppHelper.showToast(activity, "暂无数据");
                    pageNumber--;
                    return;
                }

                ArrayList<Article> articles = (ArrayList<Article>) data;
                if (articles.size() == 0) {
                    pageNumber--;
                    return;
                }
                for (int i = 0; i < articles.size(); i++) {
                    items.add(articles.get(i));
                }
                // Non-VIP users keep the grown list under the "qinghua" pref so the next onCreate
                // can show it without a request.
                if (!AppHelper.isVip(activity) && items.size() > 0) AppHelper.saveObjectPref(activity, items, "qinghua");
                pagerAdapter.setArticles(items);
                pagerAdapter.notifyDataSetChanged();
            }
        });

    }

    // 保存缓存
    public void saveCache() {
        // Writes the same "qinghua" cache as loadData; nothing is written for VIP users or for an
        // empty list.
        if (!AppHelper.isVip(activity) && items.size() > 0) AppHelper.saveObjectPref(activity, items, "qinghua");
    }

    // 返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the PaymentActivity start below, and 90 is the code that screen's back
        // handling sets.
        if (requestCode == 0 && resultCode == 90 && AppHelper.isVip(activity)) {

            pageNumber = 1;
            // A new list replaces the old one; loadData hands it to the adapter once page 1
            // arrives.
            items = new ArrayList<Article>();
            loadData();

        }
    }

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.action_qinghua);
        initTitleBar(true, "情话", false);

        // 加载相关控件
        viewPager = (VerticalViewPager) findViewById(R.id.qh_viewpager);
        pagerAdapter = new ArticlePagerAdapter(activity, getSupportFragmentManager());
        viewPager.setVertical(true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

                // Non-VIP users get the dialog on the last loaded article and no further page is
                // requested; VIP users never see it.
                if (i == items.size() - 1 && !AppHelper.isVip(activity)) {
                    AppHelper.showDialogWithMessage(activity,
                            "会员专属",
                            "只能查看前6条情话\n更多内容，请升级会员",
                            "去升级", "继续单身", new DataCallback() {
                                @Override
                                public void onData(Object data) {
                                    if (data instanceof Boolean && ((Boolean) data) == true) {
                                        Intent intent = new Intent(activity, PaymentActivity.class);
                                        startActivityForResult(intent, 0);
                                    } else {
                                        AppHelper.showToast(activity, "好可惜，只差一步");
                                    }
                                }
                            });
                } else {
                    // VIP users load the next page on reaching the second-to-last article, e.g.
                    // with 20 items, selecting index 18 requests page 2.
                    if (i == items.size() - 2 && AppHelper.isVip(activity)) {
                        pageNumber++;
                        loadData();
                    }
                }
            }
        });

        // 加载数据
        if (AppHelper.isVip(activity)) {
            loadData();
            // VIP users load fresh and overwrite the cached list with null.
            AppHelper.saveObjectPref(activity, null, "qinghua");
        } else {
            // Non-VIP users see the cached list if one exists and make no request; otherwise they
            // load page 1.
            Object cached = AppHelper.getObjectPref(activity, "qinghua");
            if (cached == null) {
                loadData();
            } else {
                this.items = (ArrayList<Article>) cached;
                pagerAdapter.setArticles(this.items);
                pagerAdapter.notifyDataSetChanged();
            }
        }

    }


}
