/*
 * Lists speak items page by page, either for a category passed as a Serializable extra or for a
 * search word passed as an extra, with pull-to-refresh and load more. onCreate picks the mode and
 * title and builds the list, the empty layout and a VIP footer. onResume starts the first load
 * through autoRefresh when nothing is loaded yet. loadSpeaks chooses the category or search
 * request by word, appends each non-empty page to speaks and rolls page back on an empty one. The
 * footer sends non-VIP users to PaymentActivity, and a return with result code 90 reloads from
 * page 1.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.Category;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;

import app.api.SpeakApi;
import app.api.DataCallback;

import app.helper.AppHelper;

import app.model.SpeakItem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import app.adapter.SpeakListAdapter;
import app.widget.LoadingHeaderView;
import app.refresh.RefreshHandler;

/**
 * 话术列表
 */
public class SpeakListActivity extends TitleBarActivity {

    //列表数据
    private SpeakListAdapter speakAdapter;
    /**
     * Holds all loaded pages; refresh and the payment return replace it with a new list before
     * loading, and onResume uses its size to decide whether to start the first load.
     */
    private ArrayList<SpeakItem> speaks = new ArrayList<>();
    private PtrFrameLayout refreshLayout;//刷新
    private int page = 1;//当前页

    //分类
    public int cateId;
    public String title;

    //视图
    private ListView listView;
    private LinearLayout emptyLayout;//空提示

    /**
     * Added to the list only when the user is not VIP at the time onCreate runs.
     */
    private View footerView; //尾部提示
    private TextView footerButton;//点击按钮

    //搜索word
    private String word = "";


    /**
     * 刷新回调
     */
    private void finishRefresh(){
        // Ends the current pull or load and sets the footer close duration to zero so the footer
        // closes at once.
        refreshLayout.refreshComplete();
        refreshLayout.setDurationToCloseFooter(0);
    }


    /**
     * 加载数据
     */
    private void loadSpeaks(){
        // A null or empty word selects the category request; any other word selects the search
        // request.
        if(word == null || word.equals("")){
            //发起请求
            SpeakApi speakApi = new SpeakApi(activity);
            speakApi.loadSpeaks(cateId, page, new DataCallback() {
                @Override
                public void onData(Object object) {
                    // A Boolean reply means no data: the empty layout is updated, a toast is shown
                    // and page is stepped back. If a load more raised page to 4, it goes back to
                    // 3, so the next try asks for 4 again.
                    if(object instanceof Boolean){
                        updateEmptyView();
                        AppHelper.showToast(activity,"暂无数据");
                        finishRefresh();
                        page--;
                    }else{
                        ArrayList<SpeakItem> tSpeaks = (ArrayList<SpeakItem>)object;
                        if(tSpeaks.size() == 0){
                            finishRefresh();
                            updateEmptyView();
                            page--;
                        }else{
                            for (int i=0; i<tSpeaks.size();i++){
                                speaks.add(tSpeaks.get(i));
                            }

                            updateEmptyView();
                            speakAdapter.setItems(speaks);
                            speakAdapter.notifyDataSetChanged();

                            // The footer shows only when there are items and the user is not VIP;
                            // the search branch never changes footer visibility.
                            if(speaks.size() > 0 &&
                                    !AppHelper.isVip(activity))
                                footerView.setVisibility(View.VISIBLE);
                            else  footerView.setVisibility(View.GONE);

                            finishRefresh();
                        }
                    }
                }
            });
        }else{
            //搜索的数据
            SpeakApi speakApi = new SpeakApi(activity);
            speakApi.searchSpeaks(word,page, new DataCallback() {
                @Override
                public void onData(Object object) {
                    if(object instanceof Boolean){
                        AppHelper.showToast(activity,"暂无数据");
                        updateEmptyView();
                        finishRefresh();
                        page--;
                    }else{
                        ArrayList<SpeakItem> tSpeaks = (ArrayList<SpeakItem>)object;
                        if(tSpeaks.size() == 0){
                            finishRefresh();
                            updateEmptyView();
                            page--;
                        }else{
                            for (int i=0; i<tSpeaks.size();i++){
                                speaks.add(tSpeaks.get(i));
                            }
                            updateEmptyView();
                            speakAdapter.setItems(speaks);
                            speakAdapter.notifyDataSetChanged();
                            finishRefresh();
                        }
                    }
                }
            });
        }
    }


    /**
     * 更新空布局处理
     */
    private void updateEmptyView(){
        // Hidden first, then shown again when speaks is null or has no items.
        emptyLayout.setVisibility(View.GONE);
        if(speaks != null){
            if(speaks.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the footer's payment launch; result code 90 triggers a reload from
        // page 1 into a fresh list.
        if(requestCode == 0 && resultCode == 90){
            page = 1;
            speaks = new ArrayList<>();
            loadSpeaks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_list);

        // A non-empty word means search mode with the title 搜索; otherwise the extras are read for
        // a Category under the key cate, which supplies the id and the title.
        word = getIntent().getStringExtra("word");
        if(word !=  null && !word.equals("")){
            title = "搜索";
        }else{
            //数据传递
            Bundle bundle = getIntent().getExtras();
            Category item = (Category) bundle.getSerializable("cate");
            cateId = item.getId();

            title = item.getName();
        }

        //加载标题
        initTitleBar(true,title,false);


        //--刷新控件
        refreshLayout = (PtrFrameLayout)findViewById(R.id.ptrFrameLayout);
        setupRefreshHeader(refreshLayout);


        //ListView
        listView = (ListView)findViewById(R.id.spk_list);
        speakAdapter = new SpeakListAdapter(activity);
        listView.setAdapter(speakAdapter);


        //空提示
        emptyLayout = (LinearLayout)findViewById(R.id.spk_empty);


        //ListView尾部视图
        footerView = View.inflate(activity,R.layout.list_footer,null);
        // Starts hidden; loadSpeaks makes it visible once items arrive for a non-VIP user.
        footerView.setVisibility(View.GONE);

        //功能
        footerButton = (TextView)footerView.findViewById(R.id.list_footer_btn);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps in quick succession, and VIP users get no action from the
                // button.
                if(AppHelper.isFastClick()) return;

                //判断是否会员
                if(!AppHelper.isVip(activity)){//非会员
                    Intent intent = new Intent(activity,PaymentActivity.class);
                    startActivityForResult(intent,0);
                }
            }
        });

        //添加尾部视图
        if(!AppHelper.isVip(activity))
            listView.addFooterView(footerView);


        //刷新效果
        final LoadingHeaderView header = new LoadingHeaderView(activity);
        header.setStringArray(R.array.storehouse);
        header.setTextColor(getResources().getColor(R.color.appColor));

        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);


        //刷新
        setupRefreshHeader(refreshLayout);
        // Both actions wait one second before loading; load more raises page first, while refresh
        // resets page to 1 and replaces speaks so results start over.
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onLoadMore(final PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadSpeaks();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        speaks = new ArrayList<>();
                        loadSpeaks();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //数据加载
        if(speaks.size() == 0){
            // Posted to the refresh layout's queue so autoRefresh runs after onResume returns; it
            // triggers onRefresh, which performs the first load.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }
}
