/*
 * Shows the menu list of the "mine" tab, one row per MenuItem, with a glyph icon in the item's
 * colour, a title and a note. The item list comes in through the constructor and is kept by
 * reference. Rows are recycled through a holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import app.model.MenuItem;

import java.util.ArrayList;

/**
 * 功能列表按钮
 */

public class MimeTabAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MenuItem> items;

    public MimeTabAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size():0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MimeTabHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.mime_tab_item,null);
            holder = new MimeTabHolder(view);
            view.setTag(holder);
        }else {
            holder = (MimeTabHolder) view.getTag();
        }

        MenuItem item = items.get(i);

        // The icon is text drawn by IFTextView, not an image resource.
        holder.iconView.setText(item.getIcon());
        // getColorRes holds a colour resource id, which is resolved here to the actual colour
        // value.
        holder.iconView.setTextColor(context.getResources().getColor(item.getColorRes()));
        holder.titleView.setText(item.getTitle());
        holder.noteView.setText(item.getNote());

        return view;
    }

    private class MimeTabHolder{

        private IFTextView iconView;
        private TextView titleView;
        private TextView noteView;

        public MimeTabHolder(View view) {
            iconView = view.findViewById(R.id.mm_tab_iconTv);
            titleView = view.findViewById(R.id.mm_tab_title_tv);
            noteView  = view.findViewById(R.id.mm_tab_note_tv);
        }
    }
}
