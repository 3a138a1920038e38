/*
 * Collects a report for the item whose id comes in the intent, with a reason picked from a fixed
 * list and a written description. A tap on the background hides the keyboard, and a list tap moves
 * the adapter's selection. Submit checks the description length before clearing it, then confirms
 * after a one-second delay.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.ReportReasonAdapter;
import app.helper.AppHelper;
import app.helper.KeyboardUtils;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.TitleBarActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReportActivity extends TitleBarActivity {

    private int reportId;
    private ReportReasonAdapter reasonAdapter;
    private EditText contentEdit;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initTitleBar(true, "反馈问题", false);

        // 获取参数
        Intent intent = getIntent();
        // 0 is both the default and the rejected value, so a missing "id" extra finishes the
        // screen with a toast.
        reportId = intent.getIntExtra("id", 0);
        if (reportId == 0) {
            AppHelper.showToast(activity, "参数错误");
            finish();
        }

        // 加载相应控件
        contentEdit = (EditText) findViewById(R.id.rep_et);
        // Tapping rep_bg_liner hides the soft keyboard.
        findViewById(R.id.rep_bg_liner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
            }
        });
        ListView reportReasonList = (CustomListView) findViewById(R.id.rep_list);
        ArrayList<String> reasons = new ArrayList<String>() {{
            add("标题党");
            add("内容质量差");
            add("不和谐内容");
            add("其他");
        }};
        // The adapter holds the selected position and draws the highlight from it; each tap
        // updates it and redraws.
        reasonAdapter = new ReportReasonAdapter(activity, reasons);
        reportReasonList.setAdapter(reasonAdapter);
        reportReasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                reasonAdapter.setSelectedPosition(i);
                reasonAdapter.notifyDataSetChanged();
            }
        });
        reasonAdapter.notifyDataSetChanged();

        findViewById(R.id.rep_sbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed before counting, so five characters padded with spaces
                // still fail the 6-character minimum.
                if (contentEdit.getText().toString().trim().length() < 6) {
                    AppHelper.showToast(activity, "请描述清楚问题内容");
                    contentEdit.setFocusable(true);
                    return;
                }
                // A new Timer per submit runs the confirmation once, after 1000 ms.
                final Timer timer = new Timer();
                contentEdit.setText("");
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppHelper.showToast(activity, "您的问题我们已收到，会尽快处理");
                        // Cancelling after the single run ends the timer's background thread.
                        timer.cancel();
                    }
                }, 1000);
            }
        });

    }

}
