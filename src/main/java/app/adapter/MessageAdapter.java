/*
 * Binds a list of ContentPart messages to chat-style rows. Parts whose type is 2 get the left
 * layout and the girl avatar, and every other part gets the right layout and the man avatar.
 * getItemViewType and getView apply the same type test, so the list only hands a recycled row to a
 * part on the same side. Each row's MessageHolder is stored as its tag and keeps the two looked-up
 * views for rebinding.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.IFTextView;

import app.model.ContentPart;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ContentPart> messages;

    public MessageAdapter(Activity activity, ArrayList<ContentPart> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps type 2 to view type 0 and anything else to 1, which stays within the two types
        // declared by getViewTypeCount. For example, types 1 and 3 both get view type 1 and share
        // recycled rows.
        return this.messages.get(position).getType() == 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentPart part = messages.get(position);
        MessageHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a new row is inflated; a reused row comes from the
            // same view type, so it already has this part's layout.
            convertView = LayoutInflater.from(this.activity).inflate(part.getType() == 2 ? R.layout.spk_list_msg_left : R.layout.spk_list_msg_right, null);
            holder = new MessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        holder.noteView.setText(part.getText());

        // The avatar is set on every bind, not only on inflation, using the same type-2 test that
        // chose the layout.
        int avatarRes = part.getType() == 2 ? R.drawable.girl : R.drawable.man;
        holder.headImage.setImageResource(avatarRes);

        return convertView;
    }

    private class MessageHolder {
        private SimpleDraweeView headImage;
        private IFTextView noteView;

        public MessageHolder(View view) {
            this.headImage = (SimpleDraweeView) view.findViewById(R.id.spk_msg_head_imv);
            this.noteView = (IFTextView) view.findViewById(R.id.spk_msg_note_tv);
        }
    }
}
