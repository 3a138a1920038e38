/*
 * Shows one article by id. Its page is loaded in a WebView, and two counters in the bottom bar let
 * the user like and favourite it. onCreate reads the id and title from the intent, binds the views
 * and configures the WebView. Every onResume reloads the page URL and fetches the article details
 * until they are known. Each toggle callback redraws its counter from the server's reply. A
 * JavaScript bridge lets the page open the payment screen.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;
import com.hx.easy.chat.base.TitleBarActivity;

import app.api.ArticleApi;
import app.api.DataCallback;
import app.helper.AppHelper;
import app.model.Article;

import java.util.ArrayList;

public class ArticleActivity extends TitleBarActivity {

    /**
     * Comes from the "id" intent extra. 0 means no id was passed.
     */
    private int articleId;
    private String title;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Stays null until getArticle returns an Article. onResume keeps requesting it while it is
     * null.
     */
    private Article articleInfo;
    /**
     * The view tags, 1 for likes and 2 for favourites, tell setCountText which glyphs and colour
     * to use.
     */
    private IFTextView likesTv, favsTv;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.art_likes_tv:
                    // The reply is expected as an ArrayList of [mark, count], where mark 1 means
                    // liked now. For example, [1, 12] draws the filled like glyph followed by 12.
                    // Any other reply only shows the failure toast.
                    new ArticleApi(activity).toggleLike(articleId, new DataCallback() {
                        @Override
                        public void onData(Object object) {
                            String msg = "点赞失败";
                            if (object instanceof ArrayList) {
                                ArrayList<Integer> arr = (ArrayList<Integer>) object;
                                int mark = arr.get(0);
                                setCountText(likesTv, arr.get(1), mark == 1);
                                msg = mark == 1 ? "点赞成功" : "取消点赞";
                            }
                            AppHelper.showToast(activity, msg);
                        }
                    });
                    break;
                case R.id.art_favs_tv:
                    // Same [mark, count] reply shape as the like toggle. The toast is shown before
                    // the counter is redrawn.
                    new ArticleApi(activity).toggleFavorite(articleId, new DataCallback() {
                        @Override
                        public void onData(Object object) {
                            if (object instanceof ArrayList) {
                                ArrayList<Integer> arr = (ArrayList<Integer>) object;
                                int mark = arr.get(0);
                                AppHelper.showToast(activity, mark == 1 ? "收藏成功" : "取消收藏");
                                setCountText(favsTv, arr.get(1), mark == 1);
                            } else {
                                AppHelper.showToast(activity, "收藏失败");
                            }
                        }
                    });
                    break;
                // The title-bar "more" text opens ReportActivity with this article's id.
                case R.id.setTv:
                    Intent intent = new Intent(activity, ReportActivity.class);
                    intent.putExtra("id", articleId);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void loadArticle() {
        new ArticleApi(activity).getArticle(articleId, new DataCallback() {
            @Override
            public void onData(Object object) {
                if (object instanceof Article) {
                    articleInfo = (Article) object;
                    bindArticleInfo();
                }
            }
        });
    }

    /**
     * Draws both counters from the loaded article. A status of 1 selects the filled glyph.
     */
    private void bindArticleInfo() {
        if (articleInfo == null) return;

        setCountText(likesTv, articleInfo.getLikeCount(), articleInfo.getLikeStatus() == 1);
        setCountText(favsTv, articleInfo.getFavCount(), articleInfo.getFavStatus() == 1);
    }

    /**
     * Builds the text as a glyph string resource followed by the count. Both spans cover only
     * index 0, so the glyph must be one character. Example: tag 2, mark false, count 3 gives the
     * collection glyph plus "3", with the glyph in blue2 at 20dp. The tag must already be set,
     * because the cast unboxes it as an Integer.
     */
    private void setCountText(IFTextView textView, int count, boolean mark) {
        int type = (int) textView.getTag();
        String str = type == 1 ?
                getText(mark ? R.string.like_fill : R.string.like).toString() :
                getText(mark ? R.string.collection_fill : R.string.collection).toString();
        str += String.valueOf(count);
        SpannableString countText = new SpannableString(str);
        countText.setSpan(new ForegroundColorSpan(getResources().getColor(type == 1 ? R.color.appColor : R.color.blue2)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setSpan(new AbsoluteSizeSpan(AppHelper.dipToPx(this, 20)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(countText);
    }

    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is needed for the page to call the "bridge" object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setLongClickable(false);
        this.webView.addJavascriptInterface(new JsBridge(), "bridge");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden once the page finishes loading.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AppHelper.showToast(activity, "服务器异常，请稍候再试");
            }
        });
        webView.setLongClickable(false);
        // Returning true consumes every long press, so the page shows no selection or context
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        articleId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        initTitleBar(true, title, true);
        settingText.setText(getText(R.string.more));
        settingText.setOnClickListener(clickListener);

        // Titles longer than 10 characters use 12sp so they fit in the title bar; shorter ones use
        // 18sp.
        int fontSize = title.length() > 10 ? 12 : 18;
        titleView.setTextSize(fontSize);

        if (articleId == 0) {
            AppHelper.showToast(activity, "文章不存在");
            finish();
        }

        webView = (WebView) findViewById(R.id.art_web_view);
        progressBar = (ProgressBar) findViewById(R.id.art_web_processbar);


        likesTv = (IFTextView) findViewById(R.id.art_likes_tv);
        // The tags are set here, before any call to setCountText, which reads them.
        likesTv.setTag(1);
        likesTv.setOnClickListener(clickListener);

        favsTv = (IFTextView) findViewById(R.id.art_favs_tv);
        favsTv.setOnClickListener(clickListener);
        favsTv.setTag(2);

        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (articleInfo == null) {
            loadArticle();
        }
        // The URL is fetched on every resume, so the page reloads each time the user comes back,
        // even after the details are cached.
        new ArticleApi(activity).getArticleUrl(articleId, new DataCallback() {
            @Override
            public void onData(Object object) {
                if (object instanceof String) {
                    webView.loadUrl((String) object);
                }
            }
        });
    }

    private class JsBridge {
        @JavascriptInterface
        public void buy() {
            Intent intent = new Intent(activity, PaymentActivity.class);
            startActivity(intent);
        }
    }
}
