/*
 * Lists SpeakItem entries, each with a title, a favorite toggle, and either its message parts or a
 * VIP lock prompt when it has no parts. Favorite taps call SpeakApi.favSpeak. When the callback
 * returns an Integer, the listener is told first, then the item's flag and a toast are updated and
 * the list is rebound. Message parts are shown through a nested MessageAdapter, and tapping a part
 * copies its text to the clipboard.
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

import app.api.DataCallback;
import app.api.SpeakApi;
import app.helper.AppHelper;
import app.model.ContentPart;
import app.model.SpeakItem;

import java.util.ArrayList;

public class SpeakListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<SpeakItem> items;
    /**
     * Optional. When null, favorite results still update the item and show the toast, but nobody
     * else is told.
     */
    private DataCallback listener;

    public SpeakListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference without notifying, so the caller refreshes the view after
     * replacing items. Favorite changes mutate these same SpeakItem objects.
     */
    public void setItems(ArrayList<SpeakItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.action_speak_list_item_xml, null);
            holder = new ListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        final SpeakItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The favorite label is recomputed from the item on each bind, which is why updating the
        // flag and rebinding is enough to refresh it.
        holder.favsView.setText(item.isFavorite() ? activity.getText(R.string.collection_fill) : activity.getText(R.string.collection));
        holder.favsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isFastClick()) {
                    return;
                }

                SpeakApi api = new SpeakApi(activity);
                // A new SpeakApi is built for each tap and only the item id is sent. The captured
                // row position is used again in the callback to look the item up.
                api.favSpeak(item.getId(), new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        // Results that are not an Integer are ignored entirely. A result of 1
                        // marks the item favorited, and any other integer, for example 0, clears
                        // the flag.
                        if (data instanceof Integer) {
                            int type = (Integer) data;
                            if (listener != null) {
                                listener.onData(type);
                            }
                            SpeakItem item = items.get(position);
                            if (type == 1) {
                                item.setFavorite(true);
                                AppHelper.showToast(activity, "已收藏");
                            } else {
                                item.setFavorite(false);
                                AppHelper.showToast(activity, "取消收藏");
                            }
                            // The row may show another item by now, so the rows are bound again.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Both views are reset before the branch because rows are recycled. Otherwise a row that
        // last showed a locked item would keep the lock visible and the message list hidden.
        holder.vipLockLayout.setVisibility(View.GONE);
        holder.listView.setVisibility(View.VISIBLE);
        // An item with no content parts is treated as locked behind VIP membership.
        if (item.getContents().size() == 0) {
            holder.vipLockLayout.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);

            SpannableString spanString = new SpannableString(activity.getText(R.string.lock_fill) + "\n解锁会员，立即查看");
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.appColor));
            // Only the first character of the lock_fill text gets the app color and a 24-dip size.
            // The text after it keeps the view's own style.
            spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppHelper.dipToPx(activity, 24.0F));
            spanString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vipLockView.setText(spanString);
            holder.vipLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the login check runs before the fast-click check, so a tap while logged
                    // out opens LoginActivity, and a logged-in tap opens PaymentActivity.
                    if (!AppHelper.isLoggedIn(activity)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, 88);
                        return;
                    }

                    if (AppHelper.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(activity, PaymentActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else {
            // A fresh MessageAdapter over this item's own contents list is attached on every bind,
            // so the nested list never shows a previous item's parts.
            final MessageAdapter adapter = new MessageAdapter(activity, item.getContents());
            holder.listView.setAdapter(adapter);
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // This position indexes the nested message list, not the outer rows, so it picks
                // the tapped ContentPart.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppHelper.isFastClick()) {
                        return;
                    }
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ContentPart part = item.getContents().get(position);
                    clipboard.setText(part.getText());
                    AppHelper.showToast(activity, "已复制");
                }
            });
            adapter.notifyDataSetChanged();
        }

        return convertView;
    }

    private class ListHolder {
        private TextView titleView;
        private IFTextView favsView;
        private CustomListView listView;
        private LinearLayout vipLockLayout;
        private IFTextView vipLockView;

        public ListHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.spk_list_title_tv);
            this.favsView = (IFTextView) view.findViewById(R.id.spk_list_favs_iftv);
            this.listView = (CustomListView) view.findViewById(R.id.spk_list_item_listview);
            this.vipLockLayout = (LinearLayout) view.findViewById(R.id.spk_list_vip_lock);
            this.vipLockView = (IFTextView) view.findViewById(R.id.vip_lock);
        }
    }
}
