/*
 * Fills the category grid of the select window. Each cell shows the category name plus a corner
 * badge. In mode 1 the badge is a delete symbol in the app colour, and in any other mode it is an
 * add symbol in blue. setEditMode sets both whether the badge shows and which symbol it uses, and
 * callers refresh the grid afterward.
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

import app.model.Category;

import java.util.ArrayList;

/**
 * 选择窗口类别表格
 */

public class SelectGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so the grid can be drawn before setItems.
     */
    private ArrayList<Category> items = new ArrayList<>();
    /**
     * Controls only the badge visibility, not which symbol it uses.
     */
    private boolean showClose;
    /**
     * Any value other than 1, e.g. 0 or 2, selects add mode.
     */
    private int mode = 1; //1 编辑模式，否则添加模式

    public SelectGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<Category> items) {
        this.items = items;
    }

    /**
     * Sets both flags at once. The grid must be notified to redraw them.
     */
    public void setEditMode(boolean show,int mode){
        this.showClose = show;
        this.mode = mode;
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
        SelectGridHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_select_grid_item,null);
            holder = new SelectGridHolder(view);
            view.setTag(holder);
        }else {
            holder = (SelectGridHolder) view.getTag();
        }

        Category item = items.get(i);
        holder.nameView.setText(item.getName());

        // The symbol and colour are set on every bind, so recycled cells follow the current mode.
        if(mode == 1){ //编辑模式
            holder.closeView.setText(context.getText(R.string.delete_fill));
            holder.closeView.setTextColor(context.getResources().getColor(R.color.appColor));
        }else{ //添加模式
            holder.closeView.setText(context.getText(R.string.addition_fill));
            holder.closeView.setTextColor(context.getResources().getColor(R.color.blue2));
        }

        // INVISIBLE rather than GONE keeps the badge's space, so cell layouts do not shift when
        // edit mode toggles.
        holder.closeView.setVisibility(showClose? View.VISIBLE:View.INVISIBLE);

        return view;
    }

    private class SelectGridHolder{

        private TextView nameView;
        private IFTextView closeView;

        public SelectGridHolder(View view) {
            nameView = view.findViewById(R.id.pop_grid_item_tv);
            closeView = view.findViewById(R.id.pop_grid_item_close_tv);
        }
    }
}
