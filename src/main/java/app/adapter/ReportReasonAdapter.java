/*
 * Lists report reasons, one string per row, and marks a single selected row with a check glyph in
 * the app colour. The selection is an index held by the adapter. Callers change it with
 * setSelectedPosition and must then refresh the list, since the setter does not notify.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import java.util.ArrayList;

/**
 * 举报原因列表
 */

public class ReportReasonAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> items;
    /**
     * Defaults to 0, so the first reason is shown as checked before any choice.
     */
    private int selectedPosition = 0;

    public ReportReasonAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only stores the index. notifyDataSetChanged is needed to redraw the check marks, and an
     * out-of-range value leaves every row unchecked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items != null ? items.size():0;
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
        ReportReasonHolder holder;
        if(view == null){
            view = LayoutInflater.from(activity).inflate(R.layout.report_list_item,null);
            holder = new ReportReasonHolder(view);
            view.setTag(holder);
        }else {
            holder = (ReportReasonHolder) view.getTag();
        }

        holder.titleView.setText(items.get(i));
        // Cleared on every bind, so a recycled row that was checked loses its mark unless it is
        // the selected one.
        holder.checkedView.setText("");
        // Only the row whose index equals selectedPosition gets the coloured check glyph.
        if(i == selectedPosition){
            holder.checkedView.setTextColor(activity.getResources().getColor(R.color.appColor));
            holder.checkedView.setText(activity.getText(R.string.success_fill));
        }

        return view;
    }

    private class ReportReasonHolder{

        private TextView titleView;
        private IFTextView checkedView;

        public ReportReasonHolder(View view) {
            titleView = view.findViewById(R.id.rep_item_title_tv);
            checkedView = view.findViewById(R.id.rep_item_checked_tv);
        }
    }
}
