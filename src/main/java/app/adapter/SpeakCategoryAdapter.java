/*
 * Shows one row per Category, each with a title, a fixed note and a grid of the category's
 * children. Tapping a child opens SpeakListActivity with that child passed as the serializable
 * extra "cate". Each bind builds a fresh CategoryGridAdapter and click listener for the row's
 * grid, so a recycled row never keeps the previous category's children. Taps are dropped when
 * AppHelper reports a fast click. A user who is not logged in is sent to LoginActivity for a
 * result instead.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.SpeakListActivity;
import com.hx.easy.chat.base.AutoGridView;
import com.hx.easy.chat.base.IFTextView;

import app.helper.AppHelper;
import app.model.Category;

import java.util.ArrayList;

public class SpeakCategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> categories;
    /**
     * Notes are picked by row position, not by category, so row n shows the n-th entry. The
     * category list is expected to hold no more than these six.
     */
    private ArrayList<String> notes = new ArrayList<String>() {{
        add("幽默开场，引起异性兴趣");
        add("调动情绪，才有机会");
        add("有效聊天，更进一步");
        add("快速升级男女关系");
        add("细节决定邀约成败");
        add("高技巧约会");
    }};

    public SpeakCategoryAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.categories != null ? this.categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.speak_item, null);
            holder = new CategoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        final Category category = this.categories.get(position);
        // The title is the enter string resource with the category name appended to it.
        holder.titleView.setText(context.getText(R.string.enter) + category.getName());
        holder.noteView.setText(notes.get(position));

        final CategoryGridAdapter adapter = new CategoryGridAdapter(category.getChildren(), context);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This position is the tapped cell inside the grid and shadows the row position, so it
            // indexes the category's children rather than the categories.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppHelper.isFastClick()) {
                    return;
                }

                // The cast assumes the adapter was built with an Activity context, since
                // startActivityForResult exists only on Activity.
                if (!AppHelper.isLoggedIn((Activity)context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 88);
                    return;
                }

                Intent intent = new Intent(context, SpeakListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cate", category.getChildren().get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();

        return convertView;
    }

    private class CategoryHolder {
        private IFTextView titleView;
        private TextView noteView;
        private AutoGridView gridView;

        public CategoryHolder(View view) {
            this.titleView = (IFTextView) view.findViewById(R.id.spk_item_title_tv);
            this.noteView = (TextView) view.findViewById(R.id.spk_item_note_tv);
            this.gridView = (AutoGridView) view.findViewById(R.id.spk_item_grid);
        }
    }
}
