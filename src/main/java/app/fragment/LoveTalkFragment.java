/*
 * Reuses the favorites page with type 3 and a SpeechListAdapter, whose rows are set through
 * setRecords instead of setItems.
 */
package app.fragment;

import android.widget.BaseAdapter;

import app.adapter.SpeechListAdapter;

import java.util.ArrayList;

/**
 * 我的收藏：情话
 */
public class LoveTalkFragment extends ArticleFragment {

    @Override
    protected int getType() {
        return 3;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SpeechListAdapter(getActivity());
    }

    @Override
    protected void setItems(ArrayList items) {
        ((SpeechListAdapter) adapter).setRecords(items);
    }
}
