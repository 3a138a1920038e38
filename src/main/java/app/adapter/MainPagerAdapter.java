/*
 * Feeds a fixed list of BaseFragment pages and their titles to a FragmentPagerAdapter. Replacing
 * both lists and notifying makes the pager rebuild every page, because no page keeps its position.
 */
package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.ArrayList;

/**
 * 首页 Fragment Adapter
 */

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty so the pager has zero pages until setPagesAndTitles runs.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        //刷新时重建页面
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles stays null until setPagesAndTitles is called.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        // The same fragment instances are returned each time, so they are not recreated per
        // position.
        return fragments.get(i);
    }

    /**
     * titles needs at least as many entries as fragments, because getPageTitle indexes it by the
     * same position.
     */
    public void setPagesAndTitles(ArrayList<BaseFragment> fragments, ArrayList<String> titles){
        this.fragments = fragments;
        this.titles = titles;
    }
}
