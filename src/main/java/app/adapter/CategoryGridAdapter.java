/*
 * Binds the name of each Category in a list to one TextView in the speak_grid_item layout for a
 * grid. Each inflated cell keeps a GridHolder in its tag, and getView rebinds only the text, so a
 * recycled cell shows whichever category sits at its new position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;

import app.model.Category;

import java.util.ArrayList;

/**
 * Shows child category names in the category grid.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> items;

    public CategoryGridAdapter(ArrayList<Category> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so neither getItem nor getView runs.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard; callers only reach it for positions below
        // getCount.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All cells share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            // The row is inflated only once; later binds reuse it through its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.speak_grid_item, null);
            holder = new GridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // The list is read live: position 3 shows items.get(3).getName(), and changes to the list
        // show after notifyDataSetChanged.
        holder.textView.setText(items.get(position).getName());

        return convertView;
    }

    private class GridHolder {
        private TextView textView;

        public GridHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.spk_grid_item_tv);
        }
    }
}
