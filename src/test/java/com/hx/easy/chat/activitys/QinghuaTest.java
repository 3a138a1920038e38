/*
 * Checks the paged line viewer for a non-member, and the chat-style list adapter. The viewer loads
 * six pages, caches them under the qinghua preference and turns pages on an upward swipe over the
 * lines. On the last page it shows a members-only prompt that leads to PaymentActivity. With the
 * server stopped it must still build its pages from the cache, and the adapter must keep each
 * recycled row on its speaker's side.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.adapter.MessageAdapter;
import app.helper.AppHelper;
import app.model.ContentPart;

public class QinghuaTest extends AppTestBase {

    @Test
    public void nonMemberSeesCachedPreviewThenUpgradePrompt() {
        QinghuaActivity qinghua = Robolectric.buildActivity(QinghuaActivity.class).setup().get();
        login(qinghua);
        ViewPager pager = qinghua.findViewById(R.id.qh_viewpager);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(6, pager.getAdapter().getCount());
        // The same six items are stored as a list in preferences, which the server-less run below
        // relies on.
        assertEquals(6, ((ArrayList) AppHelper.getObjectPref(qinghua, "qinghua")).size());

        // a swipe up that starts on the first page's lines turns to the next page
        View lines = qinghua.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.qh_viewpager + 0)
                .getView().findViewById(R.id.qh_item_list);
        int[] at = new int[2];
        lines.getLocationInWindow(at);
        // The finger lands at the middle of the first page's line list, in window coordinates. It
        // is dispatched through the decor view so the whole touch chain sees it, and -200 swipes
        // up.
        pull(qinghua.getWindow().getDecorView(), at[0] + lines.getWidth() / 2f, at[1] + lines.getHeight() / 2f, -200);
        idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(5);
        idle();
        // Turning to the sixth page shows the prompt without a tap, hence reading the latest
        // dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("会员专属"));
        prompt.findViewById(R.id.dlg_confirm_tv).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(qinghua).getNextStartedActivity().getComponent().getClassName());

        // the preview comes from the cache, not the server
        server.stop();
        QinghuaActivity again = Robolectric.buildActivity(QinghuaActivity.class).setup().get();
        // No waitFor: with the server gone, the pages must already be there right after setup.
        assertEquals(6, ((ViewPager) again.findViewById(R.id.qh_viewpager)).getAdapter().getCount());
        server = stubserver.StubServer.start(18090);
    }

    @Test
    public void scrolledLinesKeepTheirSpeakersSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ContentPart> parts = new ArrayList<>();
        // Every line with i % 3 == 0 is type 2, so both row layouts are mixed and must be swapped
        // correctly when views are recycled.
        for (int i = 0; i < 40; i++) parts.add(new ContentPart("第" + i + "句", i % 3 == 0 ? 2 : 1));
        ListView list = new ListView(activity);
        list.setAdapter(new MessageAdapter(activity, parts));
        // A fixed height of 600 px keeps most of the 40 rows off screen, so scrolling by 1000 px
        // makes the list reuse views.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        idle();
        list.scrollListBy(1000);
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ContentPart part = parts.get(list.getFirstVisiblePosition() + i);
            // the left layout starts with the avatar, the right one with the text
            assertEquals(part.getText(), part.getType() == 2, ((ViewGroup) list.getChildAt(i)).getChildAt(0) instanceof SimpleDraweeView);
        }
    }
}
