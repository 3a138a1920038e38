/*
 * Fills the home article list. Each row loads the article image through AppHelper and sets the
 * title and summary. It also shows a like count, with its leading symbol coloured in the app
 * colour. Rows are recycled through a holder stored in the view tag. Each row view also takes the
 * article id as its own view id.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import app.helper.AppHelper;
import app.model.Article;

import java.util.ArrayList;

/**
 * 主页文章列表适配器
 */

public class HomeArticleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setItems is called. getCount then reports zero rows.
     */
    private ArrayList<Article> items;


    public HomeArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the same list the adapter binds, so changes to it show after a notify.
     */
    public ArrayList<Article> getItems() {
        return items;
    }

    public void setItems(ArrayList<Article> items) {
        this.items = items;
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
        // Every row reports id 0. The article id is carried on the view id instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomeArticleHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_article_item, null);
            holder = new HomeArticleHolder(view);
            view.setTag(holder);
        } else {
            holder = (HomeArticleHolder) view.getTag();
        }

        Article article = items.get(i);
        AppHelper.loadImage(article.getImageUrl(),holder.headImage);
        holder.titleView.setText(article.getTitle());
        holder.summaryView.setText(article.getSummary());
        // Tags the row with the article id so that click handling can read it from the view.
        view.setId(article.getId());
        CharSequence text = context.getText(R.string.like_fill);
        // Joins the like symbol string, a space and the count, e.g. symbol + " " + 12.
        SpannableString sp = new SpannableString(text + " " + article.getLikeCount());
        // The colour span covers index 0 to 1, the first character of like_fill, and leaves the
        // count in the default colour.
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.appColor)),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.hotView.setText(sp);

        return view;
    }

    private class HomeArticleHolder{

        private SimpleDraweeView headImage;
        private IFTextView titleView;
        private IFTextView summaryView;
        private IFTextView hotView;

        public HomeArticleHolder(View view) {
            headImage = view.findViewById(R.id.art_item_head_imv);
            titleView = view.findViewById(R.id.art_item_title_tv);
            summaryView = view.findViewById(R.id.art_item_art_tv);
            hotView = view.findViewById(R.id.art_item_hot_tv);
        }
    }
}
