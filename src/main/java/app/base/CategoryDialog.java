/*
 * Static show builds the dialog from all categories and the saved "mycates" list, splitting them
 * into the user's list and the rest by id. The two grids edit these lists directly, moving an item
 * between them on each click and setting changed. Saving and the true callback happen only in the
 * close handler, while a tap outside edit mode reports the tapped index instead.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.AutoGridView;

import app.adapter.SelectGridAdapter;
import app.api.DataCallback;
import app.helper.AppHelper;
import app.model.Category;

import java.util.ArrayList;

/**
 * 定制文章分类：上方为我的分类（编辑时点击删除），下方为其余分类（点击添加）。
 * 非编辑时点击我的分类回调其序号；关闭时若有改动则保存 "mycates" 并回调 true。
 */
public class CategoryDialog extends Dialog {

    /**
     * editing flips with the edit button; changed records any move since the dialog opened.
     */
    private boolean editing, changed;

    private CategoryDialog(Context context) {
        super(context);
        setContentView(R.layout.pop_select);
    }

    public static void show(final Context context, ArrayList<Category> all, final DataCallback callback) {
        Object saved = AppHelper.getObjectPref(context, "mycates");
        // The saved object is cast unchecked, so anything other than a Category list stored under
        // this key fails later, not here.
        final ArrayList<Category> mine = saved != null ? (ArrayList<Category>) saved : new ArrayList<Category>();
        final ArrayList<Category> others = new ArrayList<>();
        // Membership is by id, not by equality: every category whose id is in the saved list is
        // left out of others.
        for (Category c : all) {
            boolean chosen = false;
            for (Category m : mine) {
                if (m.getId() == c.getId()) chosen = true;
            }
            if (!chosen) others.add(c);
        }

        final CategoryDialog dialog = new CategoryDialog(context);
        final SelectGridAdapter mineAdapter = new SelectGridAdapter(context);
        mineAdapter.setItems(mine);
        mineAdapter.setEditMode(false, 1);
        final SelectGridAdapter otherAdapter = new SelectGridAdapter(context);
        otherAdapter.setItems(others);
        otherAdapter.setEditMode(true, 2);
        AutoGridView mineGrid = (AutoGridView) dialog.findViewById(R.id.pop_mine_grid);
        mineGrid.setAdapter(mineAdapter);
        AutoGridView otherGrid = (AutoGridView) dialog.findViewById(R.id.pop_other_grid);
        otherGrid.setAdapter(otherAdapter);

        final TextView editTv = (TextView) dialog.findViewById(R.id.pop_edit_tv);
        editTv.setText("编辑");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.editing = !dialog.editing;
                editTv.setText(dialog.editing ? "完成" : "编辑");
                mineAdapter.setEditMode(dialog.editing, 1);
                mineAdapter.notifyDataSetChanged();
            }
        });

        mineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dialog.editing) {
                    dialog.dismiss();
                    // position indexes the current mine list, so it reflects moves made earlier in
                    // this dialog. Dismissing here skips the save in the close handler.
                    callback.onData(position);
                    return;
                }
                // The removed item goes to the end of others; both adapters are notified because
                // both lists changed.
                others.add(mine.remove(position));
                dialog.changed = true;
                mineAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }
        });
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mine.add(others.remove(position));
                dialog.changed = true;
                mineAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }
        });

        dialog.findViewById(R.id.pop_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialog.changed) {
                    // Only a change triggers the save; closing after no moves calls back nothing.
                    AppHelper.saveObjectPref(context, mine, "mycates");
                    callback.onData(true);
                }
            }
        });
        dialog.show();
    }
}
