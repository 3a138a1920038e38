/*
 * Runs a two-option questionnaire against TestApi and shows its result page in a WebView. onCreate
 * wires the views and calls checkTestState, which either offers an existing result (viewing it or
 * retaking) or resumes an unfinished run recorded in the "prev" preference. loadQuestion fetches
 * one question with its 1-based number and the total, showQuestion renders it, and submitAnswer
 * posts the choice and then either fetches the next question or calls showResult. showResult is
 * gated on VIP status: non-members are sent to PaymentActivity with request code 0, and
 * onActivityResult retries showResult when that screen returns.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.TestApi;
import app.api.DataCallback;
import app.helper.AppHelper;

import app.model.Question;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;

import java.util.HashMap;

public class TestActivity extends TitleBarActivity {

    private TextView tipText;
    private TextView titleText;
    private TextView aButton, bButton;
    private TextView prevButton, nextButton;
    private LinearLayout startLayout;
    private LinearLayout resultLayout;
    private LinearLayout pagerLayout;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Current question and its zero-based index, replaced on every successful loadQuestion;
     * submitAnswer sends position + 1 back.
     */
    private Question question = new Question();
    private int position = 0;
    /**
     * Question count reported by the server, used as the divisor for the progress text and bar.
     */
    private int totalCount;

    /**
     * Set once the server reports an existing result, which makes the start button ask before
     * overwriting it.
     */
    private Boolean started = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the payment screen launched with request code 0 is handled, and only when it
        // returns result code 90. VIP status is checked again because showResult would otherwise
        // just reopen the unlock dialog.
        if (requestCode == 0 && resultCode == 90) {
            if (AppHelper.isVip(activity)) {
                showResult();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        initTitleBar(true, "测试", true);

        settingText.setText(getText(R.string.undo));
        settingText.setOnClickListener(clickListener);
        findViewById(R.id.tt_start_tv).setOnClickListener(clickListener);

        pagerLayout = (LinearLayout) findViewById(R.id.tt_pager);
        startLayout = (LinearLayout) findViewById(R.id.tt_start_liner);
        progressBar = (ProgressBar) findViewById(R.id.tt_process_bar);
        tipText = (TextView) findViewById(R.id.tt_tip_tv);
        titleText = (TextView) findViewById(R.id.tt_title_tv);

        aButton = (TextView) findViewById(R.id.tt_a_tv);
        aButton.setOnClickListener(clickListener);
        bButton = (TextView) findViewById(R.id.tt_b_tv);
        bButton.setOnClickListener(clickListener);

        prevButton = (TextView) findViewById(R.id.tt_prev_tv);
        prevButton.setOnClickListener(clickListener);
        nextButton = (TextView) findViewById(R.id.tt_next_tv);
        nextButton.setOnClickListener(clickListener);

        resultLayout =  (LinearLayout) findViewById(R.id.tt_result_liner);
        webView = (WebView) findViewById(R.id.tt_web_view);
        initWebView();

        checkTestState();
    }

    private void checkTestState() {
        new TestApi(activity).fetchTestState(new DataCallback() {
            @Override
            public void onData(Object obj) {
                // A String reply of exactly four characters is taken as an existing result; any
                // other reply falls through to the resume check below.
                if (obj instanceof String && ((String)obj).length() == 4) {
                    started = true;
                    String title, message, button1, button2;
                    DataCallback dataCallback;
                    if (AppHelper.isVip(activity)) {
                        title = "温馨提示";
                        message = "您有一份测试结果，请查收";
                        button1 = "查看";
                        button2 = "重新测试";
                        // For members the positive button opens the result and the other button
                        // restarts with reload flag 1; a non-Boolean reply counts as the second
                        // button.
                        dataCallback = new DataCallback() {
                            @Override
                            public void onData(Object obj) {
                                Boolean confirmed = obj instanceof Boolean && ((Boolean)obj);
                                if (confirmed) {
                                    showResult();
                                } else {
                                    loadQuestion(1);
                                }
                            }
                        };
                    } else {
                        title = "温馨提示";
                        message = "您有一份测试结果\n需解锁会员才能查看哦~";
                        button1 = "去解锁";
                        button2 = "算了";
                        // For non-members only the positive button acts, opening payment with
                        // request code 0 so onActivityResult can show the result once unlocked.
                        dataCallback = new DataCallback() {
                            @Override
                            public void onData(Object obj) {
                                Boolean confirmed = obj instanceof Boolean && ((Boolean)obj);
                                if (confirmed) {
                                    Intent intent = new Intent(activity, PaymentActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        };
                    }
                    AppHelper.showDialogWithMessage(activity, title, message, button1, button2, dataCallback);
                } else {
                    String prev = AppHelper.getStringPref(activity,"prev");
                    // A non-empty "prev" marks an unfinished test, which is continued with reload
                    // flag 0. Clearing it from the restart dialog stops this resume.
                    if (!prev.equals("")) {
                        AppHelper.showToast(activity, "上次测试还未完成，接着测试");
                        loadQuestion(0);
                    }
                }
            }
        });
    }

    private void loadQuestion(int reload) {
        titleView.setText("测试");
        AppHelper.showProgressDialog(activity, "加载中..");
        // Callers pass 1 after the user confirms a retake and 0 when resuming or moving to the
        // next question; the flag is forwarded unchanged.
        new TestApi(activity).fetchQuestion(reload, new DataCallback() {
            @Override
            public void onData(Object obj) {
                AppHelper.dismissProgressDialog();

                if (obj instanceof HashMap) {
                    HashMap hashMap = (HashMap)obj;
                    question = (Question)hashMap.get("ques");
                    // The server's "pos" is 1-based, so pos 3 becomes position 2, and showQuestion
                    // then displays "3/total".
                    position = (Integer)hashMap.get("pos") - 1;
                    totalCount = (Integer)hashMap.get("total");
                    pagerLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    startLayout.setVisibility(View.VISIBLE);

                    // The current index is saved as "prev" so a later visit sees a non-empty value
                    // and resumes; the setTv handler clears it.
                    AppHelper.putStringPref(activity, "prev", position);

                    showQuestion();
                } else {
                    // On any non-map reply the previous question stays on screen and only a toast
                    // is shown.
                    AppHelper.showToast(activity, "获取题目失败，请重试");
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps arriving too soon after the previous one are dropped, so an answer or a dialog
            // is not triggered twice.
            if (AppHelper.isFastClick()) return;
            switch (view.getId()) {
                case R.id.tt_start_tv:
                    // Retaking after a result exists needs confirmation and reloads with flag 1; a
                    // first start loads with flag 0.
                    if (started) {
                        AppHelper.showDialogWithSubtitle(activity, "温馨提示", "重新测试会覆盖之前的结果！",
                        "重新测试", new DataCallback() {
                            @Override
                            public void onData(Object obj) {
                                if (obj instanceof Boolean && ((Boolean)obj)) {
                                    loadQuestion(1);
                                }
                            }
                        });
                    } else {
                        loadQuestion(0);
                    }
                    break;
                case R.id.tt_a_tv:
                    submitAnswer("a");
                    break;
                case R.id.tt_b_tv:
                    submitAnswer("b");
                    break;
                case R.id.setTv:
                    AppHelper.showDialogWithSubtitle(activity, "温馨提示", "确定要重新开始测试吗？",
                    "确定", new DataCallback() {
                        @Override
                        public void onData(Object obj) {
                            if (obj instanceof Boolean && ((Boolean)obj)) {
                                // Confirming resets the screen to the pager layout and clears
                                // "prev", so checkTestState will not auto-resume on the next
                                // visit.
                                pagerLayout.setVisibility(View.VISIBLE);
                                resultLayout.setVisibility(View.GONE);
                                startLayout.setVisibility(View.GONE);
                                AppHelper.putStringPref(activity, "prev", "");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private void submitAnswer(String select) {
        // The answer is sent with the 1-based question number, the inverse of the conversion in
        // loadQuestion.
        new TestApi(activity).postAnswer(select, position + 1, new DataCallback() {
            @Override
            public void onData(Object obj) {
                // Only an Integer equal to 1 ends the test; any other reply, including a failure,
                // fetches the next question with flag 0.
                Boolean finished = obj instanceof Integer && ((Integer) obj == 1);
                if (finished) {
                    showResult();
                } else {
                    loadQuestion(0);
                }
            }
        });
    }

    private void showResult() {
        // Non-members get an unlock prompt instead of a request, and its positive button leads to
        // payment with request code 0, matching onActivityResult.
        if (!AppHelper.isVip(activity)) {
            AppHelper.showDialogWithMessage(activity, "温馨提示", "需解锁会员才能查看测试结果哦~", "去解锁", "算了", new DataCallback() {
                @Override
                public void onData(Object obj) {
                    Boolean confirmed = obj instanceof Boolean && ((Boolean)obj);
                    if (confirmed) {
                        Intent intent = new Intent(activity, PaymentActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
            });
            return;
        }

        new TestApi(activity).fetchResult(new DataCallback() {
            @Override
            public void onData(Object obj) {
                // The reply is the result page address; a non-String reply leaves the screen
                // unchanged without any message.
                if (obj instanceof String) {
                    titleView.setText("测试结果");
                    resultLayout.setVisibility(View.VISIBLE);
                    pagerLayout.setVisibility(View.GONE);
                    startLayout.setVisibility(View.GONE);

                    String url = (String)obj;
                    webView.loadUrl(url);
                }
            }
        });
    }

    private void showQuestion() {
        // The previous button is hidden on the first question and shown from the second question
        // on.
        prevButton.setVisibility(View.INVISIBLE);
        if (position != 0) {
            prevButton.setVisibility(View.VISIBLE);
        }

        titleText.setText(question.getTitle());
        aButton.setText(question.getOptionA());
        bButton.setText(question.getOptionB());
        tipText.setText("答题进度：" + (position + 1) + "/" + totalCount);
        // Integer arithmetic: at position 2 of 7 questions the bar gets 3 * 100 / 7 = 42.
        progressBar.setProgress((position + 1) * 100 / totalCount);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setLongClickable(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The same progress bar that shows answer progress is hidden once the result page
                // finishes loading.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors are reported only by a toast.
                AppHelper.showToast(activity, "服务器异常，请稍候再试");
            }
        });
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setSupportZoom(false);//支持缩放，默认为true。
        webSettings.setSupportMultipleWindows(false);
    }
}
