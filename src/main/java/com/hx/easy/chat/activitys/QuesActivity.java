/*
 * Lets the user send a feedback question and shows earlier ones as a chat-style list.
 * loadFeedbackList fetches questions through UserApi and replaces the adapter's messages. A
 * successful submit clears the input and calls loadFeedbackList again to refresh. An inflated
 * empty view stands in for the list while it has no items.
 */
package com.hx.easy.chat.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.ChatMessageAdapter;
import app.api.DataCallback;
import app.api.UserApi;
import app.helper.AppHelper;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;

import java.util.ArrayList;

public class QuesActivity extends TitleBarActivity {

    private ListView feedbackList;
    private ChatMessageAdapter feedbackAdapter;
    private EditText inputEdit;
    private View emptyView;

    // 加载反馈列表
    private void loadFeedbackList() {

        new UserApi(activity).loadQuestions(new DataCallback() {
            @Override
            public void onData(Object data) {
                try {
                    // A reply that is not a list throws here and is only logged, leaving the shown
                    // list unchanged.
                    ArrayList items = (ArrayList) data;
                    feedbackAdapter.setMessages(items);
                    feedbackAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concat);
        initTitleBar(true, "问题反馈", false);

        // 加载相关控件
        inputEdit = (EditText) findViewById(R.id.cc_et);
        feedbackList = (ListView) findViewById(R.id.cc_listview);
        feedbackAdapter = new ChatMessageAdapter(activity);
        feedbackList.setAdapter(feedbackAdapter);

        // The empty view is inserted into the list's parent at child index 2, and setEmptyView
        // then shows it in place of the list while the adapter is empty.
        emptyView = View.inflate(activity, R.layout.empty, null);
        ((ViewGroup) feedbackList.getParent()).addView(emptyView, 2);
        feedbackList.setEmptyView(emptyView);

        // 提交反馈
        findViewById(R.id.cc_sbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                // Texts under 10 characters are rejected before any request; for example, a
                // 9-character note only gets a toast.
                if (content.length() < 10) {
                    AppHelper.showToast(activity, "描述内容不够详细");
                    return;
                }
                new UserApi(activity).sendQuestion(content, new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        // Only a true Boolean counts as success; false, null or other data shows
                        // the failure toast and keeps the typed text.
                        if (data instanceof Boolean && ((Boolean) data)) {
                            AppHelper.showToast(activity, "问题反馈成功!");
                            inputEdit.setText("");
                            loadFeedbackList();
                        } else {
                            AppHelper.showToast(activity, "反馈失败，请重试!");
                        }
                    }
                });
            }
        });

        // 加载反馈列表
        loadFeedbackList();

    }

}
