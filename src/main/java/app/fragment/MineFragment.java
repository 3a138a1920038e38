/*
 * Shows the signed-in user's name, membership status and avatar, plus a menu that opens four
 * activities. loadUserInfo fetches a UserInfo through UserApi; its callback stores the result and
 * calls bindUserInfo, which fills the header views. It runs on every onResume, from loadIfReady
 * when the fragment becomes visible, and after a login that returns code 88. Every tap first
 * passes the fast-click guard and a login check, which sends logged-out users to LoginActivity
 * with request code 88. The status bar colour is set on resume and on each hide or show.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import app.model.MenuItem;
import app.model.UserInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.AboutActivity;
import com.hx.easy.chat.activitys.FavsActivity;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.PaymentActivity;
import com.hx.easy.chat.activitys.QuesActivity;
import com.hx.easy.chat.activitys.SettingsActivity;
import com.hx.easy.chat.base.CustomListView;

import app.base.BaseFragment;
import app.api.DataCallback;
import app.api.UserApi;
import app.adapter.MimeTabAdapter;
import app.helper.AppHelper;

import java.util.ArrayList;

/**
 * Profile screen with the user header and a fixed menu. instance is updated on every onCreateView call, so
 * it points at the latest fragment even when rootView is reused; onDestroy clears it.
 */
public class MineFragment extends BaseFragment {
    public static MineFragment instance;
    private View rootView;
    private TextView nameText, noteText, vipNoteText, buyText;
    private CustomListView menuList;
    private SimpleDraweeView headImage;
    private MimeTabAdapter menuAdapter;
    private ArrayList<MenuItem> menuItems;
    private UserInfo userInfo;
    private boolean requested = false, resumed = false;
    public boolean visible = false;
    private Window window;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login whose request and result codes are both 88 reloads the profile; any other
        // result is ignored.
        if (requestCode == 88 && resultCode == 88) {
            loadUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is cached here. onResume falls back to getActivity().getWindow() if onCreateView has not run yet.
        window = getActivity().getWindow();
        instance = this;
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.mime_fragment, container, false);

            headImage = (SimpleDraweeView) rootView.findViewById(R.id.mm_head_imv);
            // Placeholder avatar, shown until bindUserInfo swaps in headf or the stored avatar.
            headImage.setImageResource(R.drawable.head);
            headImage.setOnClickListener(clickListener);

            nameText = (TextView) rootView.findViewById(R.id.mm_name_tv);
            nameText.setOnClickListener(clickListener);
            noteText = (TextView) rootView.findViewById(R.id.mm_note_tv);
            vipNoteText = (TextView) rootView.findViewById(R.id.mm_vip_note_tv);
            buyText = (TextView) rootView.findViewById(R.id.mm_buy_tv);
            buyText.setOnClickListener(clickListener);

            menuList = (CustomListView) rootView.findViewById(R.id.mm_list);
            // List order defines the click positions. Each MenuItem carries its colour, icon
            // glyph, title, hint and the activity class opened on tap.
            menuItems = new ArrayList<MenuItem>(){{
                add(new MenuItem(R.color.appColor, R.string.like_fill, "我的收藏", "去查看", FavsActivity.class));
                add(new MenuItem(R.color.yellow, R.string.feedback_fill, "反馈问题", "有问题?点这里", QuesActivity.class));
                add(new MenuItem(R.color.green, R.string.prompt_fill, "关于我们", "找到我们", AboutActivity.class));
                add(new MenuItem(R.color.blue2, R.string.setup_fill, "设置中心", "详细设置", SettingsActivity.class));
            }};
            menuAdapter = new MimeTabAdapter(context, menuItems);
            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppHelper.isFastClick()) {
                        return;
                    }

                    // Any menu item requires login first.
                    if (!AppHelper.isLoggedIn(getActivity())) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 88);
                        return;
                    }

                    MenuItem item = menuItems.get(position);
                    Intent intent = new Intent(getActivity(), item.getTarget());
                    startActivity(intent);
                }
            });
            menuAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops an older fragment, destroyed after a newer one was created, from
        // clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing requested lets loadIfReady fetch again after the next resume.
        requested = false;
        this.visible = false;
        this.resumed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.visible = !hidden;
        loadIfReady();

        // White while hidden, search_bg_color while shown.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(hidden ? R.color.white : R.color.search_bg_color));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        loadIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadIfReady();
        (window == null ? getActivity().getWindow() : window).setStatusBarColor(getResources().getColor(R.color.search_bg_color));
        // Called unconditionally, so user info is requested on every onResume even when loadIfReady has
        // just requested it.
        loadUserInfo();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppHelper.isFastClick()) {
                return;
            }

            int id = v.getId();
            // The login check comes before the id check, so tapping the avatar or the name while
            // logged out opens login. When logged in, only the buy text does anything.
            if (!AppHelper.isLoggedIn(getActivity())) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 88);
                return;
            }

            if (id == R.id.mm_buy_tv) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                startActivity(intent);
            }
        }
    };

    private void bindUserInfo() {
        // Nothing is bound until a UserInfo has arrived.
        if (userInfo == null) {
            return;
        }

        nameText.setText(userInfo.getName());
        // Example: vip 1 shows 尊贵会员 in appColor with the expiry date. vip 0 with a date shows that
        // date as expired. vip 0 with 未购买 shows the vip_note text. The colour is reset to dark
        // first, so a former member loses the highlight.
        noteText.setText(userInfo.getVip() == 1 ? "尊贵会员" : "普通用户");
        noteText.setTextColor(getResources().getColor(R.color.dark));
        if (userInfo.getVip() == 1) {
            noteText.setTextColor(getResources().getColor(R.color.appColor));
            vipNoteText.setText("有效期：" + userInfo.getVipExpire());
        } else if (!userInfo.getVipExpire().equals("未购买")) {
            vipNoteText.setText("已过期：" + userInfo.getVipExpire());
        } else {
            vipNoteText.setText(R.string.vip_note);
        }
        // headf replaces the placeholder, and a non-empty "head" preference then loads the real
        // avatar over it.
        headImage.setImageResource(R.drawable.headf);
        String head = AppHelper.getStringPref(getActivity(), "head");
        if (!head.equals("")) {
            AppHelper.loadAvatar(head, headImage);
        }
    }

    /**
     * Runs at most once until onPause clears requested. It fetches only when no UserInfo is held yet
     * and the uid is non-zero.
     */
    private void loadIfReady() {
        if (!requested && visible && resumed) {
            requested = true;
            if (userInfo == null && AppHelper.getUid(getActivity()) != 0) {
                loadUserInfo();
            }
        }
    }

    public void loadUserInfo() {
        // A zero uid returns without making a request, so the header keeps whatever it already
        // shows.
        if (AppHelper.getUid(getActivity()) == 0) {
            return;
        }

        UserApi api = new UserApi(context);
        api.loadUserInfo(new DataCallback() {
            @Override
            public void onData(Object data) {
                // Any other callback value leaves userInfo and the views unchanged.
                if (data instanceof UserInfo) {
                    userInfo = (UserInfo) data;
                    // A fragment that has left its activity has no views or resources to bind.
                    if (isAdded()) {
                        bindUserInfo();
                    }
                }
            }
        });
    }
}
