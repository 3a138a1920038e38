/*
 * Searches articles on a single activity that swaps between two layouts: a search screen with hot
 * words and saved history, and a result screen with a pull-to-refresh list. onCreate builds the
 * search screen first and then fills hot words and history into the adapters it created, so that
 * order must hold. onSearchClicked uses the searching flag to switch between the two layouts, and
 * each switch rebuilds the views and rebinds their listeners through initListeners. doSearch saves
 * the term into the history stored under historyKey, then fetches one page and appends it to
 * articles; when a page comes back empty, page is rolled back.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.AutoGridView;
import com.hx.easy.chat.base.IFTextView;
import com.hx.easy.chat.base.TitleBarActivity;

import app.api.ArticleApi;
import app.api.DataCallback;

import app.helper.AppHelper;
import app.helper.KeyboardUtils;

import app.model.Article;

import app.adapter.HomeArticleAdapter;
import app.adapter.SpeakGridAdapter;

import app.refresh.RefreshHandler;

import app.widget.LoadingHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 搜索story
 */
public class SearchArticleActivity extends TitleBarActivity {

    /**
     * Exists only after showResultLayout has run; finishRefresh and the search callbacks assume
     * the result layout is showing.
     */
    private PtrFrameLayout refreshLayout;//刷新

    private ListView resultListView;
    private HomeArticleAdapter articleAdapter;

    private EditText searchInput;
    private TextView searchButton;
    private AutoGridView hotGridView;
    private AutoGridView historyGridView;
    private SpeakGridAdapter hotAdapter;
    private SpeakGridAdapter historyAdapter;
    private View resultEmptyView;
    private View historyEmptyView;
    /**
     * Starts at 1. Load more raises it before fetching, refresh and cancel reset it, and an empty
     * page lowers it again so the same page is retried: if page 3 comes back empty, page returns
     * to 2 and the next load more asks for 3 again.
     */
    private int page = 1;//当前页
    /**
     * Holds every fetched page for the current search; after each non-empty page the result
     * adapter is pointed at this list.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * Kept on the activity so that when showSearchLayout rebuilds the search screen, the new hot
     * adapter is filled from this list without another request; the hot grid click also indexes
     * into it.
     */
    private ArrayList<String> hotWords = new ArrayList<>();
    /**
     * Preference key under which the list of history terms is saved as an object.
     */
    private String historyKey = "search_sty_words";//历史标签
    /**
     * True while the result layout is showing; it decides whether onSearchClicked starts a search
     * or cancels back to the search screen, and the button text follows it.
     */
    private Boolean searching = false;//是否正在搜索


    //按钮点击
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sty_search_back_iftv:
                    onBackClicked();
                    break;
                case R.id.sty_search_btn_tv:
                    onSearchClicked();
                    break;
                case R.id.sty_search_clear_iftv:
                    if(AppHelper.isFastClick()) return;

                    // The count comes from the history adapter, so an empty saved list only shows
                    // a toast and never opens the dialog.
                    if(historyGridView.getCount() == 0){
                        AppHelper.showToast(activity,"暂无记录");
                    }else{
                        //提示框
                        AppHelper.showConfirmDialog(activity,"温馨提示", "确定清除所有搜索记录吗？", "确定清除", new DataCallback() {
                            @Override
                            public void onData(Object object) {
                                // The dialog reports the choice as a Boolean; only true overwrites
                                // the saved history with an empty list and reloads the grid from
                                // it.
                                if(object instanceof Boolean){
                                    if((Boolean)object){
                                        //清除历史
                                        AppHelper.saveObjectPref(activity,new ArrayList<String>(),historyKey);
                                        //重新加载
                                        loadHistory();
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };


    //添加事件
    private void initListeners(){
        //返回
        findViewById(R.id.sty_search_back_iftv).setOnClickListener(clickListener);
        //开始搜索按钮
        searchButton = (TextView)findViewById(R.id.sty_search_btn_tv);
        // setContentView replaces all views, so these lookups run again after every layout switch
        // and searchInput and searchButton always refer to the current layout.
        searchButton.setOnClickListener(clickListener);
        //搜索输入框-编辑事件
        (searchInput = (EditText)findViewById(R.id.sty_search_input_et)).requestFocus();
        // The keyboard Done action and the Enter key both run the same search toggle and hide the
        // keyboard.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){//点击确认后自动触发查询操作
                    onSearchClicked();
                    KeyboardUtils.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });

        //回车搜索
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter fires the search only on key down; returning true for both down and up
                // consumes the key so it is not handled a second time.
                if(event != null){
                    if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                        //按下与抬起只搜索一次
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            onSearchClicked();
                            KeyboardUtils.hideKeyboard(v);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }



    /**
     * Ends the current pull or load and sets the footer close duration to zero so the footer
     * closes at once.
     */
    private void finishRefresh(){
        refreshLayout.refreshComplete();
        refreshLayout.setDurationToCloseFooter(0);
    }


    //加载历史数据
    private void loadHistory(){
        // A missing preference gives an empty list, so the grid falls back to its empty view.
        Object object = AppHelper.getObjectPref(activity,historyKey);
        ArrayList<String> titles = (object != null)?(ArrayList) object:new ArrayList<String>();
        historyAdapter.setItems(titles);
        historyAdapter.notifyDataSetChanged();
    }




    //搜索热词
    private void loadHotWords(){
        //seach 数据读取
        ArticleApi articleApi = new ArticleApi(activity);
        articleApi.loadHotWords(new DataCallback() {
            @Override
            public void onData(Object object) {
                // Any result that is not a list is ignored, and the grid keeps the words it
                // already had.
                if(object instanceof ArrayList){
                    hotWords = (ArrayList) object;
                    hotAdapter.setItems(hotWords);
                    hotAdapter.notifyDataSetChanged();
                }
            }
        });
    }



     //执行搜索
    private void doSearch(){
        //获取搜索条件
        String term = searchInput.getText().toString().trim();
        // History is read from preferences on every search, so a clear done on the search screen
        // is already reflected here.
        Object vHistory = AppHelper.getObjectPref(activity,historyKey);
        ArrayList<String> titles = (vHistory != null)?(ArrayList) vHistory:new ArrayList<String>();

        //历史记录
        int count = titles.size();
        boolean inHistory = false;
        //处理历史记录
        if(count > 0){
            //搜索记录
            for (int i=0; i<titles.size();i++){
                // Matching is exact on the trimmed term, and a new term is appended at the end:
                // searching a, b, then a again leaves the saved list as a, b.
                if(term.equals(titles.get(i))){
                    inHistory = true;
                    break;
                }
            }
        }

        //如果不存在历史记录中
        if(!inHistory) titles.add(term);
        //保存
        AppHelper.saveObjectPref(activity,titles,historyKey);


        //数据读取
        ArticleApi articleApi = new ArticleApi(activity);
        // The same callback serves the first search, refresh and load more, and results are always
        // appended to articles, so a refresh relies on articles having been replaced before this
        // call.
        articleApi.searchArticles(term,page, new DataCallback() {
            @Override
            public void onData(Object object) {
                // Closes the dialog opened by onSearchClicked; it is called on every later page as
                // well.
                AppHelper.dismissProgressDialog();
                // A Boolean result means no data, so page is stepped back and the next load more
                // requests the same page again.
                if(object instanceof Boolean){//无记录时
                    AppHelper.showToast(activity,"暂无数据");
                    finishRefresh();
                    page--;
                }else{
                    ArrayList<Article> tArticles = (ArrayList<Article>)object;
                    if(tArticles.size() == 0){
                        finishRefresh();
                        page--;
                    }else{
                        // Appends the page items in order, then points the adapter at the full
                        // list and redraws it.
                        for (int i=0; i<tArticles.size(); i++) articles.add(tArticles.get(i));

                        articleAdapter.setItems(articles);
                        articleAdapter.notifyDataSetChanged();
                        finishRefresh();
                    }
                }
            }
        });
    }



    /**
     * 开始 搜索按钮
     */
    private void onSearchClicked(){
        // When not searching, a non-VIP user is sent to PaymentActivity and nothing else happens;
        // the term stays in the box.
        if(searching == false){//未搜索
            //用户判断
            if(!AppHelper.isVip(activity)){
                Intent intent = new Intent(this,PaymentActivity.class);
                startActivity(intent);
                return;
            }


            //输入的文本
            String term = searchInput.getText().toString().trim();
            // The term is trimmed first, so input made only of spaces also counts as empty and
            // keeps focus on the box.
            if(term.length() == 0){//为空
                AppHelper.showToast(activity,"请输入要搜索的关键字");
                searchInput.requestFocus();
            }else{
                //初始化新的
                showResultLayout();
                // showResultLayout has replaced the layout and the new input box is empty, so the
                // term read above is written back because doSearch reads it from searchInput.
                searchInput.setText(term);
                //提示
                AppHelper.showProgressDialog(activity,"查询中..");
                //执行搜索方法
                doSearch();
                // The same button now acts as cancel, which the else branch below handles.
                searchButton.setText("取消");//执行搜索
                searching = true;//正在搜索
            }
        }else{
            //恢复界面+状态
            showSearchLayout();
            searchInput.setText("");
            searchButton.setText("搜索");
            searching = false;//未搜索
            page = 1;
            articles.clear();
            articleAdapter.setItems(articles);
            articleAdapter.notifyDataSetChanged();
            searchInput.setText("");
            loadHistory();
        }
    }


    /**
     * 初始化及显示结果界面(搜索
     */
    private void showResultLayout(){
        //切换布局
        setContentView(R.layout.activity_search_result);
        //设置事件
        initListeners();
        //--刷新控件
        refreshLayout = (PtrFrameLayout)findViewById(R.id.ptrFrameLayout);
        setupRefreshHeader(refreshLayout);
        //ListView
        resultListView = (ListView)findViewById(R.id.sty_search_result_listview);
        articleAdapter = new HomeArticleAdapter(activity);
        resultListView.setAdapter(articleAdapter);

        //显示无内容View
        resultEmptyView = View.inflate(activity, R.layout.image_empty,null);
        ViewGroup parent = (ViewGroup)resultListView.getParent();
        parent.addView(resultEmptyView);
        resultListView.setEmptyView(resultEmptyView);

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppHelper.isFastClick()) return;

                //判断是否登录
                if(!AppHelper.isLoggedIn(activity)){//未登录
                    // Logged-out users are sent to LoginActivity with request code 88 instead of
                    // opening the article.
                    Intent intent = new Intent(activity,LoginActivity.class);
                    startActivityForResult(intent,88);
                }else{
                    Intent intent = new Intent(activity,ArticleActivity.class);
                    // The article is taken from the adapter at the clicked position, and its title
                    // is passed along.
                    Article item = (Article) articleAdapter.getItems().get(position);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id",view.getId());
                    startActivity(intent);
                }
            }
        });


        //刷新效果
        LoadingHeaderView header = new LoadingHeaderView(activity);
        header.setStringArray(R.array.storehouse);
        header.setTextColor(getResources().getColor(R.color.appColor));

        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);


        //刷新
        setupRefreshHeader(refreshLayout);

        // Both actions wait one second on the refresh view's queue before fetching.
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onLoadMore(final PtrFrameLayout frame) {

                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before doSearch so the request asks for the next page; an
                        // empty reply lowers it again.
                        page++;
                        doSearch();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // A new list is assigned instead of clearing the old one, so doSearch
                        // appends into an empty list; the adapter keeps the old list until the
                        // next non-empty page sets the new one.
                        articles = new ArrayList<Article>();
                        doSearch();
                    }
                }, 1000);
            }
        });
    }



    //搜索界面
    private void showSearchLayout(){
        //切换界面
        setContentView(R.layout.activity_search);
        //添加事件
        initListeners();

        //清除记录
        IFTextView iftvClearHistory = (IFTextView)findViewById(R.id.sty_search_clear_iftv);
        iftvClearHistory.setOnClickListener(clickListener);
        iftvClearHistory.setText(getText(R.string.empty_fill) + "清除记录");

        /***********热搜**************/
        hotGridView = (AutoGridView)findViewById(R.id.sty_search_hot_gridview);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a hot word fills the input and runs the same path as the button,
                // including the VIP check.
                searchInput.setText(hotWords.get(position));
                //执行搜索
                onSearchClicked();
            }
        });
        hotAdapter = new SpeakGridAdapter(activity);
        hotGridView.setAdapter(hotAdapter);
        // Filled from the hotWords cached on the activity; on first creation the list is empty
        // until loadHotWords returns.
        hotAdapter.setItems(hotWords);
        hotAdapter.notifyDataSetChanged();


        //--------历史搜索
        historyGridView = (AutoGridView)findViewById(R.id.sty_search_history_gridview);
        //适配器
        historyAdapter = new SpeakGridAdapter(activity);
        //显示无内容View
        historyEmptyView = View.inflate(activity, R.layout.image_empty,null);
        //把空View添加进GridView的父类中。
        ViewGroup parent = ((ViewGroup)historyGridView.getParent());
        // The empty view is inserted at child index 2 of the grid's parent, so that index fixes
        // its place among the siblings.
        parent.addView(historyEmptyView, 2);

        historyGridView.setAdapter(historyAdapter);

        //空View设置
        historyGridView.setEmptyView(historyEmptyView);

        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History clicks take the adapter item text, while hot word clicks index hotWords
                // directly.
                searchInput.setText(historyAdapter.getItem(position).toString());
                onSearchClicked();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadHotWords and loadHistory, because both write into the adapters it
        // creates.
        showSearchLayout();
        loadHotWords();
        loadHistory();
    }
}
