/*
 * Hosts the app's four bottom tabs and their fragments in one activity, keeping each fragment
 * added once and switching between them with hide and show. A tab change comes from tabClick or
 * from one of the two public select methods. Each change first restyles the old tab using the
 * still-old selectedIndex, then sets selectedIndex and currentTab, lets switchFragment swap
 * fragments, and restyles the new tab. Tab labels are built once into tabTexts as spannable
 * icon-plus-title pairs. The static initialized flag makes initViews run once per onCreate, and
 * the static instance points at the live activity between onCreate and onDestroy.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import app.base.BaseFragment;
import app.fragment.HomeFragment;
import app.fragment.MineFragment;
import app.fragment.SpeakFragment;
import app.fragment.StudyFragment;
import app.helper.AppHelper;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy; checkUpdate uses it as the context when writing
     * the pref.
     */
    public static MainActivity instance = null;
    /**
     * Guards initViews; onCreate resets it to false so the layout gets built, and later calls such
     * as the one from onNewIntent then return early.
     */
    public static boolean initialized = false;

    private IFTextView homeTab; // 首页
    private IFTextView speakTab; // 话术库
    private IFTextView studyTab; // 案例
    private IFTextView mineTab; // 我的

    /**
     * The tab currently styled as selected; deselectCurrentTab restyles it by selectedIndex, so
     * both must still describe the old tab when it runs.
     */
    private IFTextView currentTab;

    /**
     * Index of the fragment on screen, -1 until the first switch; switchFragment compares it with
     * selectedIndex to skip redundant switches and to know which fragment to hide.
     */
    private int shownIndex = -1;
    private int selectedIndex = 0;
    private ArrayList<BaseFragment> fragments;
    /**
     * Holds two labels per tab, unselected at index*2 and selected at index*2+1, filled on the
     * first updateTabStyle call.
     */
    private ArrayList<SpannableString> tabTexts = new ArrayList<>();

    // 取消当前选中的标签页
    private void deselectCurrentTab() {
        if (currentTab == null) return;
        updateTabStyle(currentTab, selectedIndex, false);
    }

    // 获取指定页面
    private BaseFragment getFragment(int position) {
        // Returns null only before initFragments has filled the list; positions outside 0..3 are
        // not checked here.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    // 初始化页面
    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new HomeFragment());
        fragments.add(new SpeakFragment());
        fragments.add(new StudyFragment());
        fragments.add(new MineFragment());
        // With shownIndex -1 and selectedIndex 0 this first switch adds HomeFragment as the
        // visible page.
        switchFragment();
    }

    // 初始化
    private void initViews() {
        if (MainActivity.initialized) return;
        MainActivity.initialized = true;

        initFragments();
        setContentView(R.layout.activity_main);
        homeTab = (IFTextView) findViewById(R.id.homeTv);
        // Home starts selected, matching selectedIndex 0 and the fragment initFragments just
        // showed.
        updateTabStyle(homeTab, 0, true);
        speakTab = (IFTextView) findViewById(R.id.speakTv);
        updateTabStyle(speakTab, 1, false);
        studyTab = (IFTextView) findViewById(R.id.studyTv);
        updateTabStyle(studyTab, 2, false);
        mineTab = (IFTextView) findViewById(R.id.mineTv);
        updateTabStyle(mineTab, 3, false);

        currentTab = homeTab;

    }

    // 选择指定标签页
    private void updateTabStyle(IFTextView tab, int index, boolean selected) {
        // The cache is built lazily, so the first call creates all eight labels and later calls
        // only index into it.
        if (tabTexts.size() == 0) {
            ArrayList<String> tabTitles = new ArrayList<String>() {{
                add("首页");
                add("话术库");
                add("案例");
                add("我的");
            }};
            ArrayList<ArrayList<Integer>> tabIcons = new ArrayList<ArrayList<Integer>>() {{
                add(new ArrayList<Integer>() {{
                    add(R.string.home);
                    add(R.string.homefill);
                }});
                add(new ArrayList<Integer>() {{
                    add(R.string.like);
                    add(R.string.like_fill);
                }});
                add(new ArrayList<Integer>() {{
                    add(R.string.stealth);
                    add(R.string.stealth_fill);
                }});
                add(new ArrayList<Integer>() {{
                    add(R.string.mine);
                    add(R.string.mine_fill);
                }});
            }};
            for (int i = 0; i < tabTitles.size(); i++) {
                // Each label is the icon text, a newline, then the title; the color and 24dp size
                // spans cover only character 0, so the title keeps the text color set on the view
                // below.
                SpannableString tabText = new SpannableString(getText(tabIcons.get(i).get(0)) + "\n" + tabTitles.get(i));
                tabText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightGray)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 图标颜色
                tabText.setSpan(new AbsoluteSizeSpan(AppHelper.dipToPx(this, 24)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 图标字号
                SpannableString tabTextSelected = new SpannableString(getText(tabIcons.get(i).get(1)) + "\n" + tabTitles.get(i));
                tabTextSelected.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.appColor)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 图标颜色
                tabTextSelected.setSpan(new AbsoluteSizeSpan(AppHelper.dipToPx(this, 24)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 图标字号
                tabTexts.add(tabText);
                tabTexts.add(tabTextSelected);
            }
        }
        // For example, tab 2 selected gives 2*2+1 = 5, its filled-icon label; tab 2 unselected
        // gives 4.
        int textIndex = index * 2;
        if (selected) textIndex += 1;
        tab.setTextColor(selected ? getResources().getColor(R.color.appColor) : getResources().getColor(R.color.lightGray));
        tab.setText(tabTexts.get(textIndex));
    }

    // 切换页面
    private void switchFragment() {
        int lastIndex = shownIndex;
        // Reselecting the visible tab leaves the fragments untouched.
        if (lastIndex == selectedIndex) return;

        // shownIndex is updated before the null check, so even a missing fragment counts as shown.
        shownIndex = selectedIndex;
        Fragment showFragment = getFragment(selectedIndex);
        if (showFragment == null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Nothing is hidden on the first switch, when lastIndex is -1.
        if (lastIndex != -1) {
            transaction.hide(getFragment(lastIndex));
        }
        // A fragment is added to empty_view the first time and only shown afterwards, so hidden
        // fragments keep their views and state between switches.
        if (!showFragment.isAdded()) {
            showFragment.setUserVisibleHint(true);
            transaction = transaction.add(R.id.empty_view, showFragment);
        } else {
            transaction = transaction.show(showFragment);
        }
        transaction.commit();
    }


    // 超过一天则记录更新时间
    public void checkUpdate() {
        // The "update" pref holds a timestamp string, and empty means none stored yet. A parse
        // failure leaves outdated false, so nothing is written. For example, stored 1000 and now 88000
        // gives 87000 > 86400, so it is rewritten.
        boolean outdated = false;
        String updateTime = AppHelper.getStringPref(this, "update");
        if (updateTime.equals("")) {
            outdated = true;
        } else {
            try {
                outdated = Integer.parseInt(AppHelper.getTimestamp()) - Integer.parseInt(updateTime) > 24 * 3600;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        if (outdated) {
            // Writes through the static instance, which onCreate assigns before calling this
            // method.
            AppHelper.putStringPref(instance, "update", AppHelper.getTimestamp());
        }

    }

    /**
     * Public entry for switching to tab 1 without a click; the order of steps matches tabClick,
     * deselect first and restyle last.
     */
    public void selectSpeakTab() {
        deselectCurrentTab();
        selectedIndex = 1;
        currentTab = speakTab;
        switchFragment();
        updateTabStyle(currentTab, selectedIndex, true);
    }

    /**
     * Same steps as selectSpeakTab, for tab 2.
     */
    public void selectStudyTab() {
        deselectCurrentTab();
        selectedIndex = 2;
        currentTab = studyTab;
        switchFragment();
        updateTabStyle(currentTab, selectedIndex, true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: initViews adds a new set, which restored ones would overlap.
        super.onCreate(null);
        // Clearing the flag first lets initViews build the layout for this new instance even if an
        // earlier one had set it.
        MainActivity.initialized = false;
        MainActivity.instance = this;
        initViews();
        // Runs after instance is set, since checkUpdate writes through it.
        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; other keys go on to their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initialized stays true after onCreate's initViews, so this call returns at once without
        // rebuilding views or fragments.
        initViews();
    }

    public void tabClick(View view) {
        // Deselect must run before selectedIndex changes, because it restyles the old tab by that
        // index.
        deselectCurrentTab();
        int id = view.getId();

        // An unknown id leaves selectedIndex and currentTab unchanged, so switchFragment returns
        // early and the old tab is styled as selected again.
        switch (id) {
            case R.id.online_btn_group: // 首页
                selectedIndex = 0;
                currentTab = homeTab;
                break;
            case R.id.speak_btn_group: // 话术库
                selectedIndex = 1;
                currentTab = speakTab;
                break;
            case R.id.study_btn_group: // 案例
                selectedIndex = 2;
                currentTab = studyTab;
                break;
            case R.id.myself_btn_group: // 我的
                selectedIndex = 3;
                currentTab = mineTab;
                break;
        }

        switchFragment();
        updateTabStyle(currentTab, selectedIndex, true);

    }

}
