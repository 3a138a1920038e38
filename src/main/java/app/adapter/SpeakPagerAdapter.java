package app.adapter;

import android.support.v4.app.p_2;

import app.fragment.StudyItemFragment;
import app.model.Category;

import java.util.ArrayList;

public class SpeakPagerAdapter extends android.support.v4.app.o_2 {

    private android.support.v4.app.j_2 fragmentManager;
    /**
     * Empty until setData, so d returns 0 before data arrives.
     */
    private ArrayList<StudyItemFragment> fragments = new ArrayList<>();
    /**
     * Stays null until setData; f indexes it by page position, so it needs at least as many
     * entries as there are fragments.
     */
    private ArrayList<Category> titles;

    public SpeakPagerAdapter(android.support.v4.app.j_2 manager) {
        super(manager);
        fragmentManager = manager;
    }

    @Override
    public int d() {
        return this.fragments.size();
    }

    @Override
    public int e(Object object) {
        // -2: pages are always treated as changed
        return -2;
    }

    @Override
    public CharSequence f(int position) {
        return this.titles.get(position).getName();
    }

    @Override
    public android.support.v4.app.e_2 t(int position) {
        return this.fragments.get(position);
    }

    public void commitFragments() {
        // Every held fragment is passed to k on one transaction, and g is called once at the end.
        p_2 transaction = fragmentManager.a();
        if (this.fragments.size() > 0) {
            for (int i = 0; i < this.fragments.size(); i++) {
                transaction.k(this.fragments.get(i));
            }
        }
        transaction.g();
    }

    /**
     * Both lists are stored as given, not copied.
     */
    public void setData(ArrayList<StudyItemFragment> fragments, ArrayList<Category> titles) {
        this.fragments = fragments;
        this.titles = titles;
    }
}
