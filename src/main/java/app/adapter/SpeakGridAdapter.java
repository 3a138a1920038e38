/*
 * Shows topic titles of the recording window as grid cells, one string per cell. Cells are
 * recycled through a holder stored in the view tag.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;

import java.util.ArrayList;

/**
 * 录音窗口主题列表适配器
 */

public class SpeakGridAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private Activity activity;

    public SpeakGridAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kept by reference. Callers notify the grid after replacing it.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return items != null ? items.size():0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every cell has id 0, so selection by id is not usable.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SpeakGridHolder holder;
        if(view == null){
          view = LayoutInflater.from(activity).inflate(R.layout.speak_grid_item,null);
          holder = new SpeakGridHolder(view);
          view.setTag(holder);
        }else {
            holder = (SpeakGridHolder) view.getTag();
        }
        // Each cell only sets its text, so a recycled cell needs no reset.
        String title = items.get(i);
        holder.textView.setText(title);
        return view;
    }

    private class SpeakGridHolder{

        private TextView textView;

        public SpeakGridHolder(View view) {
            textView = view.findViewById(R.id.spk_grid_item_tv);
        }
    }
}
