package app.adapter;

import android.support.v4.app.FragmentTransaction;

import app.fragment.StudyItemFragment;
import app.model.Category;

import java.util.ArrayList;

public class SpeakPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Empty until setData, so getCount returns 0 before data arrives.
     */
    private ArrayList<StudyItemFragment> fragments = new ArrayList<>();
    /**
     * Stays null until setData; getPageTitle indexes it by page position, so it needs at least as many
     * entries as there are fragments.
     */
    private ArrayList<Category> titles;

    public SpeakPagerAdapter(android.support.v4.app.FragmentManager manager) {
        super(manager);
        fragmentManager = manager;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always treated as changed
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position).getName();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public void commitFragments() {
        // Every held fragment is passed to remove on one transaction, and commitNow is called once at the end.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (this.fragments.size() > 0) {
            for (int i = 0; i < this.fragments.size(); i++) {
                transaction.remove(this.fragments.get(i));
            }
        }
        transaction.commitNow();
    }

    /**
     * Both lists are stored as given, not copied.
     */
    public void setData(ArrayList<StudyItemFragment> fragments, ArrayList<Category> titles) {
        this.fragments = fragments;
        this.titles = titles;
    }
}
