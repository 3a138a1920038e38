/*
 * Shows an about screen with the app logo, the app name with a fixed version string, and a
 * three-row list. Tapping one of the first two rows opens a web page with its own title. Tapping
 * the third row copies a contact email to the clipboard.
 */
package com.hx.easy.chat.activitys;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.TitleBarActivity;
import com.hx.easy.chat.base.WebActivity;

import app.adapter.MimeTabAdapter;
import app.helper.AppHelper;
import app.model.MenuItem;

import java.util.ArrayList;

public class AboutActivity extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitleBar(true, "关于我们", false);

        SimpleDraweeView iconImv = (SimpleDraweeView) findViewById(R.id.abt_icon_imv);
        iconImv.setImageResource(R.drawable.logo);

        TextView infoTv = (TextView) findViewById(R.id.abt_title_tv);
        infoTv.setText(getText(R.string.app_name) + "  版本：1.0.0");

        CustomListView tabHost = (CustomListView) findViewById(R.id.abt_list);
        // Click positions follow the order of the adapter rows built below: 0 is the user
        // agreement, 1 is the privacy policy, and any other position is the email row.
        tabHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = "";
                Intent intent;
                switch (position) {
                    case 0:
                        title = "用户协议";
                        intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", "https://www.service.example/user/xy");
                        break;
                    case 1:
                        title = "隐私政策";
                        intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", "https://www.service.example/user/ys");
                        break;
                    // The email row copies text and returns early, so it never reaches the
                    // startActivity call below, where intent would be unassigned.
                    default:
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText("service@mail.example");
                        AppHelper.showToast(activity, "已复制邮箱");
                        return;
                }
                // WebActivity gets both extras: url, which is set per case, and title, which is
                // set here.
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        // The rows are added in an instance initializer of an anonymous ArrayList subclass. Their
        // order must match the switch cases above.
        final BaseAdapter mimeTabAdapter = new MimeTabAdapter(activity  , new ArrayList<MenuItem>(){
            {
                add(new MenuItem(R.color.appColor, R.string.activity_fill, "用户协议", "", null));
                add(new MenuItem(R.color.yellow, R.string.activity_fill, "隐私政策", "", null));
                add(new MenuItem(R.color.green, R.string.mail_fill, "客服邮箱", "service@mail.example", null));
            }
        });
        tabHost.setAdapter(mimeTabAdapter);
        mimeTabAdapter.notifyDataSetChanged();
    }
}
