/*
 * Lists PayPlan membership plans in price_item rows, showing the duration, current price,
 * struck-through old price and a per-day and discount line. One row, selectedPosition, gets a pale
 * yellow background and every other row white; callers move it with setSelectedPosition and then
 * refresh the list.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.easy.chat.R;

import app.model.PayPlan;

import java.util.ArrayList;

/**
 * 会员套餐价格列表，选中行高亮
 */
public class PriceAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<PayPlan> items;
    /**
     * Starts at 0, so the first plan is highlighted before any choice is made.
     */
    private int selectedPosition = 0;

    public PriceAdapter(Activity activity, ArrayList<PayPlan> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows repaint on their next getView, so notifyDataSetChanged is
        // needed to show the change.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
        PriceHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.price_item, null);
            holder = new PriceHolder(view);
            view.setTag(holder);
        } else {
            holder = (PriceHolder) view.getTag();
        }

        PayPlan plan = items.get(i);
        holder.dayView.setText(plan.getDay());
        holder.priceView.setText("￥" + plan.getPrice());
        holder.oldView.setText("￥" + plan.getOldPrice());
        // OR-ing the flag keeps the other paint flags and changes nothing when a reused row
        // already has the strike-through.
        holder.oldView.setPaintFlags(holder.oldView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // For per 1.5 and rate 8 this reads "1.5元/天  8折".
        holder.perView.setText(plan.getPer() + "元/天  " + plan.getRate() + "折");
        // A color is set on every bind, so a recycled row never keeps the highlight of its
        // previous position.
        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(i == selectedPosition ? R.color.paleYellow : R.color.white));
        return view;
    }

    private class PriceHolder {
        private LinearLayout itemLayout;
        private TextView dayView, priceView, oldView, perView;

        public PriceHolder(View view) {
            itemLayout = view.findViewById(R.id.price_item_liner);
            dayView = view.findViewById(R.id.price_day_tv);
            priceView = view.findViewById(R.id.price_price_tv);
            oldView = view.findViewById(R.id.price_old_tv);
            perView = view.findViewById(R.id.price_per_tv);
        }
    }
}
