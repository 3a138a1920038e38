/*
 * Robolectric tests of the chat-line list. openChatLines walks MainActivity from login through the
 * speak tab to a sub-category, then builds SpeakListActivity from the intent that click produced,
 * so every test starts on the list of category 21. The tests then drive paging through pulls on
 * ptrFrameLayout, the reload after PaymentActivity returns, and favourite toggling. Results are
 * checked both in the adapter and on the test server in the inherited server field. Loads are
 * awaited with waitFor on adapter counts or toasts rather than assumed done after a click.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.model.Category;
import app.model.SpeakItem;

public class SpeakTest extends AppTestBase {

    /** Logs in, opens the speak tab and taps the first sub-category of the second category (id 21, two pages). */
    private SpeakListActivity openChatLines() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        main.findViewById(R.id.speak_btn_group).performClick();
        idle();
        ListView categories = main.findViewById(R.id.spk_list);
        // getChildCount counts only row views actually laid out, so waiting for 6 makes sure row 1
        // and its grid exist before they are read.
        waitFor(() -> categories.getAdapter() != null && categories.getChildCount() == 6);
        GridView subs = categories.getChildAt(1).findViewById(R.id.spk_item_grid);
        pause();
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        // Robolectric records started activities instead of launching them, so the list is built
        // by hand from this captured intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(21, ((Category) intent.getSerializableExtra("cate")).getId());
        return Robolectric.buildActivity(SpeakListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryOpensChatLinesPageByPage() {
        SpeakListActivity list = openChatLines();
        ListView lines = list.findViewById(R.id.spk_list);
        // The adapter count includes the footer, so more than 1 means lines have arrived beyond
        // it.
        waitFor(() -> lines.getAdapter().getCount() > 1);
        // page 1 first: 10 lines, plus the members' footer
        assertEquals(11, lines.getAdapter().getCount());
        String first = ((SpeakItem) lines.getAdapter().getItem(0)).getTitle();

        // Selecting the last position puts the list at its end, so the upward pull (negative
        // distance) counts as a load more, growing the count from 11 to 13.
        lines.setSelection(lines.getAdapter().getCount() - 1);
        idle();
        pull(list.findViewById(R.id.ptrFrameLayout), -400);
        waitFor(() -> lines.getAdapter().getCount() == 13);

        // Back at the top, a downward pull refreshes: the count returning to 11 with the same
        // first title shows page 1 replaced the list instead of being appended.
        lines.setSelection(0);
        idle();
        pull(list.findViewById(R.id.ptrFrameLayout), 400);
        waitFor(() -> lines.getAdapter().getCount() == 11);
        assertEquals(first, ((SpeakItem) lines.getAdapter().getItem(0)).getTitle());
    }

    /** True when the list holds exactly one page and no line in it is locked. */
    private static boolean onePageUnlocked(ListView lines) {
        // 11 is 10 lines plus the footer, and a locked line is recognised by empty contents, so
        // any extra page or locked line makes this false.
        if (lines.getAdapter().getCount() != 11) return false;
        for (int i = 0; i < 10; i++) {
            if (((SpeakItem) lines.getAdapter().getItem(i)).getContents().isEmpty()) return false;
        }
        return true;
    }

    @Test
    public void backFromPaymentReloadsOnePageOnce() {
        SpeakListActivity list = openChatLines();
        ListView lines = list.findViewById(R.id.spk_list);
        waitFor(() -> lines.getAdapter().getCount() > 1);
        assertFalse(onePageUnlocked(lines));
        pause();
        list.findViewById(R.id.list_footer_btn).performClick();
        Intent payment = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        server.setMember(server.uidOf("13000000000"), true);
        // This hands result code 90 for the payment intent to the list's onActivityResult after
        // the member flag is set; the wait needs exactly one unlocked page.
        shadowOf(list).receiveResult(payment, 90, null);
        waitFor(() -> onePageUnlocked(lines));
    }

    @Test
    public void favouriteTogglesOnServer() {
        SpeakListActivity list = openChatLines();
        ListView lines = list.findViewById(R.id.spk_list);
        waitFor(() -> lines.getAdapter().getCount() > 1);
        int uid = server.uidOf("13000000000");
        // the first row on screen, whichever line it shows
        SpeakItem item = (SpeakItem) lines.getAdapter().getItem(lines.getFirstVisiblePosition());
        TextView fav = lines.getChildAt(0).findViewById(R.id.spk_list_favs_iftv);
        pause();
        fav.performClick();
        // The first click must store the favourite on the server, show 已收藏 and switch the icon to
        // collection_fill; the second click reverses all three.
        waitFor(() -> server.isFavorite(uid, "spk", item.getId()) && "已收藏".equals(lastToast()));
        assertEquals(list.getText(R.string.collection_fill).toString(), fav.getText().toString());
        pause();
        fav.performClick();
        waitFor(() -> "取消收藏".equals(lastToast()));
        assertFalse(server.isFavorite(uid, "spk", item.getId()));
        assertEquals(list.getText(R.string.collection).toString(), fav.getText().toString());
    }
}
