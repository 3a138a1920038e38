/*
 * Draws the home screen shortcut buttons from a list of string maps. Each map gives a title, an
 * icon glyph and a colour. Every button gets a rounded background filled and outlined in that
 * colour, built fresh on each bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import app.helper.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页按钮
 */

public class TabAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must have "title", "icon" and "color" keys, with "color" a decimal integer string.
     */
    private ArrayList<HashMap<String,String>> items;


    public TabAdapter(ArrayList<HashMap<String,String>> items,Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The corner radius is half of dip in pixels. A 45dp radius on a view about 45dp tall gives
     * fully rounded ends.
     */
    private GradientDrawable createCircleDrawable(int color, int dip) {
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setCornerRadius(AppHelper.dipToPx(context,dip) / 2);
        circleDrawable.setColor(color);
        // The outline is 1 pixel wide in the same colour, so it blends into the fill.
        circleDrawable.setStroke(1, color);
        return circleDrawable;
    }

    @Override
    public int getCount() {
        // items must not be null, since this check has no null guard.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TabItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_tab_item, null);
            holder = new TabItemHolder(view);
            view.setTag(holder);
        } else{
            holder = (TabItemHolder) view.getTag();
        }

        holder.titleView.setText(items.get(i).get("title"));
        holder.iconView.setText(items.get(i).get("icon"));
        // The colour is parsed as a signed decimal int with alpha in the top byte. For example,
        // "-16777216" gives opaque black, while a "#"-prefixed hex string throws
        // NumberFormatException.
        holder.containerLayout.setBackground(createCircleDrawable(Integer.parseInt(items.get(i).get("color")), 45));
        return view;
    }

    private class TabItemHolder{

        private IFTextView iconView;
        private IFTextView titleView;
        private LinearLayout containerLayout;

        public TabItemHolder(View view) {
            iconView = view.findViewById(R.id.tab_icon_tv);
            titleView = view.findViewById(R.id.tab_title_tv);
            containerLayout = view.findViewById(R.id.tab_liner);
        }
    }
}
