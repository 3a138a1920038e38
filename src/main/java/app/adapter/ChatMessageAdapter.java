/*
 * Binds a list of chat messages to rows of time, message text and reply text. Recycled rows reuse
 * a holder stored in the view tag. Each bind resets the reply colour, so a row reused from an
 * answered message does not keep its colour.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.easy.chat.R;

import app.helper.AppHelper;
import app.model.ChatMessage;

import java.util.ArrayList;

/**
 * 聊天消息
 */

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before setMessages is called.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatMessageHolder holder;
        if(view == null) {
            // Inflated with no parent, so the root layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.concat_item,null);
            holder = new ChatMessageHolder(view);
            view.setTag(holder);
        }else {
            holder = (ChatMessageHolder) view.getTag();
        }

        ChatMessage msg = messages.get(i);

        // The time is turned into a string by concatenation before formatting, e.g. 1500000000
        // becomes "1500000000".
        holder.timeView.setText( AppHelper.formatTimestamp(msg.getTime() + "") );
        holder.contentView.setText(msg.getContent());
        // The dark colour is set first, so a recycled row that showed a reply in white does not
        // keep that colour for an unanswered message.
        holder.replyView.setTextColor(context.getResources().getColor(R.color.dark));
        //回复状态 1 已回复
        if(msg.getReplyState() == 1){
            holder.replyView.setText(msg.getReplyContent());
            holder.replyView.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            // Any reply state other than 1 shows the placeholder in the dark colour set above.
            holder.replyView.setText("暂无回复");
        }
        return view;
    }

    class ChatMessageHolder {

        private TextView timeView;
        private TextView contentView;
        private TextView replyView;

        public ChatMessageHolder(View view) {
            timeView = view.findViewById(R.id.cc_time_tv);
            contentView = view.findViewById(R.id.cc_con_tv);
            replyView = view.findViewById(R.id.cc_reply_tv);
        }
    }
}
