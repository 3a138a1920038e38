/*
 * Shows the user's saved items in three tabs, one each for articles, love talk and speech skills,
 * inside a ViewPager. onCreate wires the custom TabLayout to the pager through MainPagerAdapter.
 * onResume then builds one custom tab view and one fragment per title and gives the lists to the
 * adapter.
 */
package com.hx.easy.chat.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TabLayoutCustom;
import com.hx.easy.chat.base.TitleBarActivity;

import app.adapter.MainPagerAdapter;
import app.fragment.ArticleFragment;
import app.fragment.LoveTalkFragment;
import app.fragment.SpeechSkillFragment;

import java.util.ArrayList;

public class FavsActivity extends TitleBarActivity {

    private TabLayoutCustom tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * Pairs each title with a fragment by index: 0 gets ArticleFragment, 1 gets LoveTalkFragment,
     * and any later index gets SpeechSkillFragment. So the title order passed in decides what each
     * tab shows. A null list does nothing.
     */
    private void setupTabs(ArrayList<String> titles, boolean init) {
        View tabView;
        ArrayList fragments = new ArrayList<>();
        if (titles == null) return;

        for (int i = 0; i < titles.size(); i++) {
            tabView = View.inflate(activity, R.layout.tab_item, null);

            TabLayout.Tab tab = this.tabLayout.newTab();
            fragments.add(i == 0 ? new ArticleFragment() :
                    (i == 1 ? new LoveTalkFragment() : new SpeechSkillFragment()));

            TextView title = (TextView) tabView.findViewById(R.id.tab_text);
            View line = tabView.findViewById(R.id.tab_line);
            line.setBackground(getResources().getDrawable(R.drawable.tab_item_line_circle));
            title.setTextColor(getResources().getColor(R.color.dark));
            title.setText( titles.get(i));

            // Only the first tab starts selected with its underline visible. The others keep their
            // layout default.
            if (i == 0) {
                tab.select();
                line.setVisibility(View.VISIBLE);
            }

            tab.setCustomView(tabView);
            this.tabLayout.addTab(tab);
        }

        // The fragments and titles go to the adapter together, so the two lists must be the same
        // length and in the same order.
        this.pagerAdapter.setPagesAndTitles(fragments, titles);

        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favs);

        initTitleBar(true, "我的收藏", false);
        this.tabLayout = (TabLayoutCustom) findViewById(R.id.favs_tabs);
        this.viewPager = (ViewPager) findViewById(R.id.favs_view_pager);
        // One page is kept on each side of the current one, so moving to a neighbouring tab does
        // not rebuild its fragment.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);

        // Linking the tabs to the pager keeps the selected tab and the current page in sync in
        // both directions.
        this.tabLayout.setupWithViewPager(this.viewPager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order here is "文章", "情话", "话术". It maps to the article, love-talk and speech-skill
        // fragments in setupTabs.
        setupTabs(new ArrayList<String>() {
            {
                add("文章");
                add("情话");
                add("话术");
            }
        }, true);
    }
}
