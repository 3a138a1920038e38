/*
 * Shows a settings screen with two list rows, clear cache and remove account, plus a logout
 * button. Every action goes through a confirm dialog whose callback must deliver Boolean true
 * before anything happens. Logout and account removal each call a UserApi method and then
 * clearLoginAndRestart, which wipes the stored login fields and reopens MainActivity.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.TitleBarActivity;

import app.api.DataCallback;
import app.api.UserApi;

import app.helper.AppHelper;
import app.helper.DataCleanManager;

import app.model.MenuItem;

import java.util.ArrayList;

import app.adapter.MimeTabAdapter;

/**
 * 设置
 */
public class SettingsActivity extends TitleBarActivity {
    /**
     * Row data for the list; kept as a field so the clear-cache callback can change the first
     * row's subtitle.
     */
    private ArrayList<MenuItem> menuItems;


    /**
     * 清除登录信息并返回首页
     */
    private void clearLoginAndRestart(){
        // Resets uid to 0, head to an empty string and the saved user object to null, then closes
        // this screen and starts MainActivity; any exception is only printed.
        try{
            AppHelper.putStringPref(this,"uid",0);
            AppHelper.putStringPref(this,"head","");
            AppHelper.saveObjectPref(this,null,"user");
            //跳转首页
            finish();
            startActivity(new Intent(activity,MainActivity.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 退出登陆
     */
    public void logout(){
        try{
            UserApi userApi = new UserApi(activity);
            // The callback clears the login on any reply, so the local session is dropped whatever
            // the server returns.
            userApi.logout(new DataCallback() {
                @Override
                public void onData(Object object) {
                    clearLoginAndRestart();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        //设置标题
        initTitleBar(true,"设置中心",false);

        String cacheTotal;
        try {
            // If the cache size cannot be read, the row shows 暂无 instead.
            cacheTotal = DataCleanManager.getTotalCacheSize(activity);
        } catch (Exception e) {
            e.printStackTrace();
            cacheTotal = "暂无";
        }

        // Copied into a final local so the anonymous list initializer below can read it.
        final String cacheSize = cacheTotal;

        //数据初始化
        menuItems = new ArrayList<MenuItem>(){
            {
                // Row order matters: the click handler treats position 0 as clear cache and any
                // other position as remove account, and it picks the dialog title, message and
                // button text the same way.
                add(new MenuItem(R.color.green,R.string.empty_fill, "清理缓存", cacheSize,null));
                add(new MenuItem(R.color.red,R.string.activity_fill, "注销账号", "慎重考虑清楚",null));
            }
        };


        //ListView适配器
        final MimeTabAdapter menuAdapter = new MimeTabAdapter(activity,menuItems);

        //ListView
        ListView listView = (CustomListView)findViewById(R.id.stt_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                //显示弹出提示
                AppHelper.showConfirmDialog(activity,
                        ((position==0)?"温馨提示":"警告！"),
                        (position == 0)?"确定要清除当前缓存吗？":
                                "如果注销账户：\n您将无法再使用该账号登录"+
                                "\n如果已购买会员，将无法恢复权益\n确定要删除吗？",
                        (position==0)?"确定":"确定注销",
                        new DataCallback() {
                            @Override
                            public void onData(Object object) {
                                // Only an explicit Boolean true confirms; null, false or any other
                                // type does nothing.
                                if((object != null) && (object instanceof Boolean) && (Boolean)object){
                                    // After clearing, the subtitle is set to 暂无 rather than
                                    // measured again, and the adapter is told to redraw.
                                    if(position == 0){
                                        //清空缓存
                                        DataCleanManager.clearCache(activity);
                                        //重置UI
                                        menuItems.get(position).setSubtitle("暂无");
                                        //刷新列表
                                        menuAdapter.notifyDataSetChanged();
                                    }else{
                                        //注销账号
                                        UserApi userApi = new UserApi(activity);
                                        // Local login data is cleared on any reply from
                                        // removeAccount.
                                        userApi.removeAccount(new DataCallback() {
                                            @Override
                                            public void onData(Object object) {
                                                clearLoginAndRestart();
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        });

        //设置适配器
        listView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        //退出
        findViewById(R.id.stt_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示弹出提示
                AppHelper.showConfirmDialog(activity,
                        "温馨提示","确定要退出吗？\n退出后需要重新登录",
                        "退出",new DataCallback() {
                            @Override
                            public void onData(Object object) {
                                // Uses the same Boolean true check as the list rows before logout
                                // runs.
                                if((object != null) && (object instanceof Boolean) && (Boolean)object){
                                    //退出登陆
                                    logout();
                                }
                            }
                        });
            }
        });

    }
}
