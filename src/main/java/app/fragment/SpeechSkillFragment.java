/*
 * Reuses the favorites page with type 4 and a SpeakListAdapter; createAdapter and setItems must
 * name the same adapter class, or the cast in setItems fails.
 */
package app.fragment;

import android.widget.BaseAdapter;

import app.adapter.SpeakListAdapter;

import java.util.ArrayList;

/**
 * 我的收藏：话术
 */
public class SpeechSkillFragment extends ArticleFragment {

    @Override
    protected int getType() {
        return 4;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SpeakListAdapter(getActivity());
    }

    @Override
    protected void setItems(ArrayList items) {
        ((SpeakListAdapter) adapter).setItems(items);
    }
}
