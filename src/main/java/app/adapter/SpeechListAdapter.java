/*
 * Lists articles for read-along practice. Each row shows a title and a favourite toggle. If the
 * article has content parts, a nested list shows them and tapping one copies its text. If it has
 * none, a VIP lock panel sends the user to login or payment. The toggle calls ArticleApi and
 * writes the returned state back into the article. It then passes the state to collectListener and
 * rebinds the list. Listeners are set again on every bind, so each recycled row acts on the
 * article it shows at that moment.
 */
package app.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.LoginActivity;
import com.hx.easy.chat.activitys.PaymentActivity;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.IFTextView;

import app.api.ArticleApi;
import app.api.DataCallback;
import app.helper.AppHelper;
import app.model.Article;

import java.util.ArrayList;

/**
 * 跟读列表适配器
 */

public class SpeechListAdapter extends BaseAdapter {

    private ArrayList<Article> records;
    private Activity activity;
    /**
     * Optional. It gets the new favourite state as an Integer after each successful toggle.
     */
    private DataCallback collectListener; //收藏成功后的回调

    public SpeechListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRecords(ArrayList<Article> records){
        this.records = records;
    }

    public void setCollectListener(DataCallback listener){
        this.collectListener = listener;
    }

    @Override
    public int getCount() {
        return records != null ? records.size():0;
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SpeechItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.action_speak_list_item_xml, null);
            holder = new SpeechItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (SpeechItemHolder) view.getTag();
        }
        Article article = records.get(i);

        holder.titleView.setText(article.getTitle());
        // Collect state 1 shows the filled favourite glyph, and any other value shows the outline
        // one.
        holder.favView.setText(article.getCollectState() == 1? activity.getText(R.string.collection_fill):activity.getText(R.string.collection));
        // A new listener is set on each bind, replacing the one from the row's previous article.
        holder.favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps close together are dropped, so at most one toggle request starts
                // for a burst of taps.
                if(AppHelper.isFastClick()){return;}
                new ArticleApi(activity).toggleFavorite(article.getId(), new DataCallback() {
                    @Override
                    public void onData(Object result) {
                        // Only an ArrayList result is treated as success. Its first element is the
                        // new state, cast to int, so a missing or non-integer element throws.
                        if(result instanceof ArrayList){
                            int state = (int) ((ArrayList) result).get(0);
                            if(collectListener != null){ collectListener.onData(state);}
                            // The row may show another article by now, so the state goes to this
                            // article and the rows are bound again.
                            article.setIsFav(state);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Both panels are reset first, because a recycled row may still show the lock from a
        // locked article.
        holder.vipLockLayout.setVisibility(View.GONE);
        holder.listView.setVisibility(View.VISIBLE);

        // An article with no content parts is treated as locked.
        if(article.getContentParts().size() == 0){
            //vip锁
            holder.vipLockLayout.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);

            CharSequence text = activity.getText(R.string.lock_fill);
            // The lock glyph from lock_fill comes first, then a newline and the prompt text.
            SpannableString sp = new SpannableString(text + "\n解锁会员，立即查看");
            // Both spans cover only index 0 to 1, so only the lock glyph is recoloured and
            // enlarged to 24dp.
            sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.appColor)),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(AppHelper.dipToPx(activity,24)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vipLockView.setText(sp);
            holder.vipLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //认证判断
                    if(!AppHelper.isLoggedIn(activity)){
                        Intent loginIntent = new Intent(activity,LoginActivity.class);
                        activity.startActivityForResult(loginIntent,88);
                        return;
                    }

                    if(AppHelper.isFastClick()){
                        return;
                    }
                    // A logged-in user is taken to payment, and no result is awaited.
                    Intent intent = new Intent(activity,PaymentActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else {
            // A new MessageAdapter is built for each bind, so the nested list always shows this
            // row's parts.
            BaseAdapter adapter = new MessageAdapter(activity,article.getContentParts());
            holder.listView.setAdapter(adapter);
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if(AppHelper.isFastClick()){
                        return;
                    }
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    // The tapped index i selects the matching content part, whose text replaces
                    // the clipboard.
                    clipboardManager.setText(article.getContentParts().get(i).getText());
                    AppHelper.showToast(activity,"已复制");
                }
            });
            // Called right after setting a new adapter, so the nested list draws its parts at
            // once.
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    private class SpeechItemHolder{

        private TextView titleView;
        private IFTextView favView;
        private CustomListView listView;
        private LinearLayout vipLockLayout;
        private IFTextView vipLockView;

        public SpeechItemHolder(View view) {
            titleView = view.findViewById(R.id.spk_list_title_tv);
            favView = view.findViewById(R.id.spk_list_favs_iftv);
            listView = view.findViewById(R.id.spk_list_item_listview);
            vipLockLayout = view.findViewById(R.id.spk_list_vip_lock);
            vipLockView = view.findViewById(R.id.vip_lock);
        }
    }
}
