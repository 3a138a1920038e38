/*
 * Robolectric tests of the study side. MainActivity's study tab builds one TabLayout tab per
 * chosen category, each listing that category's articles, and a dialog edits the choice and saves
 * it under "mycates". SearchArticleActivity requires membership and keeps a search history, while
 * ArticleActivity and ReportActivity handle likes and reports. becomeMember sets the flag on the
 * test server, then reloads the user through UserApi so the app's local VIP state follows. Which
 * category a list shows is judged by its first article's summary, which the checks compare with
 * the category name.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.api.DataCallback;
import app.api.UserApi;
import app.helper.AppHelper;
import app.model.Article;
import app.model.Category;

public class StudyTest extends AppTestBase {

    /** Sets the member flag on the server and reloads the user as MineFragment does. */
    private void becomeMember(android.app.Activity activity, int uid) {
        server.setMember(uid, true);
        // A one-element array lets the anonymous callback hand its data out, since a captured
        // local must be effectively final; the wait ends once onData has run.
        final Object[] user = new Object[1];
        new UserApi(activity).loadUserInfo(new DataCallback() {
            @Override
            public void onData(Object data) {
                user[0] = data;
            }
        });
        waitFor(() -> user[0] != null);
        // isVip turning true shows loadUserInfo stored the new membership where the app reads it.
        assertTrue(AppHelper.isVip(activity));
    }

    @Test
    public void studyTabsListArticlesOfTheirCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.study_btn_group).performClick();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("聊天入门", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        // Only the selected tab shows its tab_line, which selecting tab 1 below moves.
        assertTrue(tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_line).isShown());
        ListView list = main.findViewById(R.id.study_item_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("聊天入门", ((Article) list.getAdapter().getItem(0)).getSummary());

        tabs.getTabAt(1).select();
        idle();
        assertFalse(tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_line).isShown());
        assertTrue(tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_line).isShown());
    }

    @Test
    public void categoryDialogMovesSavesAndRebuildsTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.study_btn_group).performClick();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
        main.findViewById(R.id.sty_more_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView mine = dialog.findViewById(R.id.pop_mine_grid);
        GridView others = dialog.findViewById(R.id.pop_other_grid);
        // Edit mode comes first; the click then moves mine's first category, 聊天入门, to the start of
        // others, leaving 4 of 5.
        dialog.findViewById(R.id.pop_edit_tv).performClick();
        // performItemClick with a null view still calls the grid's listener with position 0.
        mine.performItemClick(null, 0, 0);
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals("聊天入门", ((Category) others.getAdapter().getItem(0)).getName());
        // Closing saves the choice and rebuilds the tabs: 4 entries in the pref, 4 tabs, and the
        // former second category 约会指南 now first.
        dialog.findViewById(R.id.pop_close_tv).performClick();
        idle();
        assertEquals(4, ((ArrayList) AppHelper.getObjectPref(main, "mycates")).size());
        assertEquals(4, tabs.getTabCount());
        assertEquals("约会指南", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        // the shown page lists its own category's articles
        waitFor(() -> {
            ListView shown = main.findViewById(R.id.study_item_list);
            return shown != null && shown.isShown() && shown.getAdapter().getCount() > 0
                    && "约会指南".equals(((Article) shown.getAdapter().getItem(0)).getSummary());
        });
    }

    @Test
    public void searchNeedsMembershipAndKeepsHistory() {
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class).setup().get();
        int uid = login(search);
        ((EditText) search.findViewById(R.id.sty_search_input_et)).setText("聊天");
        // Without membership the search button opens PaymentActivity instead of searching.
        search.findViewById(R.id.sty_search_btn_tv).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        becomeMember(search, uid);
        // Enter in the box searches once, counting its key down and key up together
        EditText input = search.findViewById(R.id.sty_search_input_et);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A run search switches the button label to 取消; every result title must contain the word,
        // and the word becomes the first history entry.
        assertEquals("取消", ((TextView) search.findViewById(R.id.sty_search_btn_tv)).getText().toString());
        ListView results = search.findViewById(R.id.sty_search_result_listview);
        waitFor(() -> results.getAdapter().getCount() > 0);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Article a = (Article) results.getAdapter().getItem(i);
            assertTrue(a.getTitle(), a.getTitle().contains("聊天"));
        }
        assertEquals("聊天", ((ArrayList) AppHelper.getObjectPref(search, "search_sty_words")).get(0));

        // a pull up at the end of 21 results adds the second page
        pause();
        search.findViewById(R.id.sty_search_btn_tv).performClick();
        ((EditText) search.findViewById(R.id.sty_search_input_et)).setText("的");
        pause();
        search.findViewById(R.id.sty_search_btn_tv).performClick();
        ListView more = search.findViewById(R.id.sty_search_result_listview);
        // 10 of the 21 matches arrive first; index 9 is the last row, so the upward pull appends
        // the next 10, making 20.
        waitFor(() -> more.getAdapter().getCount() == 10);
        more.setSelection(9);
        idle();
        pull(search.findViewById(R.id.ptrFrameLayout), -400);
        waitFor(() -> more.getAdapter().getCount() == 20);
    }

    @Test
    public void likeTogglesOnServer() {
        Intent intent = new Intent().putExtra("id", 101).putExtra("title", "第一次聊天说什么");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        login(article);
        int before = server.likes(101);
        TextView likes = article.findViewById(R.id.art_likes_tv);
        // Each click flips the like on the server: the first adds one to the count, also shown at
        // the end of the label, and the second takes it back.
        likes.performClick();
        waitFor(() -> "点赞成功".equals(lastToast()));
        assertEquals(before + 1, server.likes(101));
        assertTrue(likes.getText().toString().endsWith(String.valueOf(before + 1)));
        likes.performClick();
        waitFor(() -> "取消点赞".equals(lastToast()));
        assertEquals(before, server.likes(101));
    }

    @Test
    public void reportRefusesShortText() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("id", 101)).setup().get();
        EditText content = report.findViewById(R.id.rep_et);
        // The short text is refused with a toast and left in the field; the longer text below is
        // accepted and clears the field.
        content.setText(" 太短了 ");
        report.findViewById(R.id.rep_sbt).performClick();
        assertEquals("请描述清楚问题内容", lastToast());
        assertEquals(" 太短了 ", content.getText().toString());
        content.setText("标题和内容完全不符");
        report.findViewById(R.id.rep_sbt).performClick();
        assertEquals("", content.getText().toString());
    }
}
