/*
 * Feeds a list of VipBenefit rows to a list or grid, binding each row's icon text and label into
 * the benefit_item layout. Each inflated row keeps a BenefitHolder in its tag, so the two
 * findViewById lookups run only once per row view.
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

import app.model.VipBenefit;

import java.util.ArrayList;

/**
 * 会员权益表格
 */
public class BenefitAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<VipBenefit> items;

    public BenefitAdapter(Activity activity, ArrayList<VipBenefit> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; nothing in this adapter depends on distinct ids.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BenefitHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.benefit_item, null);
            holder = new BenefitHolder(view);
            view.setTag(holder);
        } else {
            holder = (BenefitHolder) view.getTag();
        }

        VipBenefit item = items.get(i);
        holder.iconView.setText(item.getIcon());
        holder.textView.setText(item.getText());
        return view;
    }

    private class BenefitHolder {
        private IFTextView iconView;
        private TextView textView;

        public BenefitHolder(View view) {
            iconView = view.findViewById(R.id.benefit_icon_tv);
            textView = view.findViewById(R.id.benefit_text_tv);
        }
    }
}
