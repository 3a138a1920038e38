/*
 * Renders one topic's content parts in a list, and its like and favourite buttons as
 * icon-and-count labels. Tapping a part copies its text to the clipboard. Tapping a button calls
 * ArticleApi; the callback receives a list holding the new state and count, writes both into
 * QinghuaActivity.instance.items at position, saves that activity's cache, and redraws the button
 * through updateCounter. The lifecycle methods set visible and resumed, clear them together with
 * requested in onPause, and then call refreshState.
 */
package app.fragment;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hx.easy.chat.R;
import com.hx.easy.chat.activitys.QinghuaActivity;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.IFTextView;

import app.base.BaseFragment;
import app.model.Article;
import app.model.ContentPart;
import app.api.ArticleApi;
import app.api.DataCallback;
import app.helper.AppHelper;
import app.adapter.MessageAdapter;

import java.util.ArrayList;

/**
 * One topic page with its content parts and its like and favourite counters. setTopic, setItems
 * and setPosition must be called before onCreateView: bindCounters reads topic and the adapter receives
 * items. position indexes QinghuaActivity.instance.items.
 */
public class TopicFragment extends BaseFragment {
    private Article topic;
    private View rootView;
    /**
     * setItems swaps the reference. The adapter built in onCreateView keeps whichever list was current then.
     */
    private ArrayList<ContentPart> items = new ArrayList<ContentPart>();
    private CustomListView itemList;
    private IFTextView loveText;
    private IFTextView favText;
    private boolean requested = false;
    public boolean visible = false;
    private boolean resumed = false;
    private int position;

    /**
     * A liked or faved value of 1 selects the filled glyph.
     */
    private void bindCounters() {
        updateCounter(loveText, topic.getLikeCount(), topic.getLiked() == 1);
        updateCounter(favText, topic.getFavCount(), topic.getFaved() == 1);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.qh_love_iftv) {
                ArticleApi api = new ArticleApi(context);
                api.toggleLike(topic.getId(), new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        if (data instanceof ArrayList) {
                            // Index 0 holds the new like state, 1 or 0, and index 1 holds the new
                            // like count.
                            ArrayList<Integer> nums = (ArrayList<Integer>) data;
                            int isLove = nums.get(0).intValue();
                            // Updates the shared list entry at position, then persists it through
                            // saveCache before the label is redrawn.
                            QinghuaActivity.instance.items.get(position).setLiked(isLove);
                            QinghuaActivity.instance.items.get(position).setLikeCount(nums.get(1));
                            QinghuaActivity.instance.saveCache();

                            updateCounter(loveText, nums.get(1), isLove == 1);
                        } else {
                            // Any response that is not a list leaves the counter as it was and
                            // shows a failure toast.
                            AppHelper.showToast(context, "点赞失败");
                        }
                    }
                });
            } else if (id == R.id.qh_fav_iftv) {
                ArticleApi api = new ArticleApi(context);
                api.toggleFavorite(topic.getId(), new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        if (data instanceof ArrayList) {
                            // Same layout as the like response: the state at index 0 and the count
                            // at index 1.
                            ArrayList<Integer> nums = (ArrayList<Integer>) data;
                            int isFav = nums.get(0).intValue();
                            QinghuaActivity.instance.items.get(position).setFaved(isFav);
                            QinghuaActivity.instance.items.get(position).setFavCount(nums.get(1));
                            QinghuaActivity.instance.saveCache();

                            updateCounter(favText, nums.get(1), isFav == 1);
                        } else {
                            AppHelper.showToast(context, "收藏失败");
                        }
                    }
                });
            }
        }
    };

    private void refreshState() {
    }

    /**
     * Builds an icon glyph, a newline and the count, then colours and enlarges the glyph. Example:
     * tag 1, num 7 and isLoved true give like_fill's glyph above 7, with the glyph in appColor at
     * 32 dp converted to pixels. Tag 2 uses the collection glyphs in blue2.
     */
    private void updateCounter(IFTextView textView, int num, boolean isLoved) {
        // Tag 1 marks the like counter, 2 the favourite counter.
        int type = (int)textView.getTag();
        SpannableString ss = new SpannableString(getText(type == 1 ? (isLoved ? R.string.like_fill : R.string.like) : (isLoved ? R.string.collection_fill : R.string.collection))
                + "\n" + String.valueOf(num));
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(type == 1 ? R.color.appColor : R.color.blue2)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(AppHelper.dipToPx(context, 32)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public void setTopic(Article topic) {
        this.topic = topic;
    }

    public void setItems(ArrayList<ContentPart> items) {
        this.items = items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.qinghua_item, container, false);

            itemList = (CustomListView) rootView.findViewById(R.id.qh_item_list);
            BaseAdapter adapter = new MessageAdapter(getActivity(), items);
            itemList.setAdapter(adapter);

            itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppHelper.isFastClick()) {
                        return;
                    }

                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    // The position indexes the items list that was handed to the adapter.
                    cmb.setText(items.get(position).getText());
                    AppHelper.showToast(context, "已复制");
                }
            });
            adapter.notifyDataSetChanged();

            loveText = (IFTextView) rootView.findViewById(R.id.qh_love_iftv);
            loveText.setOnClickListener(clickListener);
            // Tags must be set before bindCounters, because updateCounter unboxes them to pick the
            // glyph and the colour.
            loveText.setTag(Integer.valueOf(1));

            favText = (IFTextView) rootView.findViewById(R.id.qh_fav_iftv);
            favText.setOnClickListener(clickListener);
            favText.setTag(Integer.valueOf(2));
            bindCounters();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets all three flags until the next onResume and visibility change.
        requested = false;
        this.visible = false;
        this.resumed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.visible = !hidden;
        refreshState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is set before refreshState runs.
        resumed = true;
        refreshState();
        updateStatusBar();
    }
}
