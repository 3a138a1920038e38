/*
 * Covers the user's own screens with a logged-in stub account: the Mine tab's name and group, and
 * favourites listed per tab. It also covers a favourite toggle whose answer arrives after its row
 * is reused, feedback submission, copying the contact address from About, and logging out from
 * Settings. Favourites are set up through ArticleApi directly, so each test starts from a known
 * server state.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.api.ArticleApi;
import app.api.DataCallback;
import app.fragment.LoveTalkFragment;
import app.helper.AppHelper;
import app.model.Article;

public class MineTest extends AppTestBase {

    @Test
    public void mineTabShowsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs in after the activity is built; the tab is opened only afterwards, so it loads with
        // the user already stored.
        login(main);
        main.findViewById(R.id.myself_btn_group).performClick();
        // Runs the fragment transaction that the tab click posted before looking for its views.
        idle();
        TextView name = main.findViewById(R.id.mm_name_tv);
        waitFor(() -> name.getText().length() > 0);
        assertTrue(name.getText().toString().startsWith("用户"));
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.mm_note_tv)).getText().toString());
    }

    @Test
    public void favouritesTabListsAFavourite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is enough to log in; FavsActivity, built later, finds the uid it stored.
        login(activity);
        favourite(activity, 102);

        FavsActivity favs = Robolectric.buildActivity(FavsActivity.class).setup().get();
        ListView list = favs.findViewById(R.id.fav_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(102, ((Article) list.getAdapter().getItem(0)).getId());
        assertEquals(3, ((android.support.design.widget.TabLayout) favs.findViewById(R.id.favs_tabs)).getTabCount());
    }

    /**
     * Waits for the answer, so the favourite exists on the server before any screen lists it.
     */
    private static void favourite(Activity activity, int id) {
        final Object[] result = new Object[1];
        new ArticleApi(activity).toggleFavorite(id, new DataCallback() {
            @Override
            public void onData(Object data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);
    }

    @Test
    public void loveTalkFavouriteAnswerGoesToItsOwnLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int uid = login(activity);
        favourite(activity, 201);
        favourite(activity, 202);
        FavsActivity favs = Robolectric.buildActivity(FavsActivity.class).setup().get();
        ((ViewPager) favs.findViewById(R.id.favs_view_pager)).setCurrentItem(1);
        // Lets the pager attach the second page's fragment before the fragment manager is searched
        // for it.
        idle();
        ListView list = null;
        for (Fragment f : favs.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoveTalkFragment) list = f.getView().findViewById(R.id.fav_list);
        }
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() == 2);

        // Binds position 0 into a fresh row, so the click below belongs to that line.
        View row = adapter.getView(0, null, list);
        int first = ((Article) adapter.getItem(0)).getId();
        pause();
        row.findViewById(R.id.spk_list_favs_iftv).performClick();
        // the row is recycled for the other line before the answer comes
        adapter.getView(1, row, list);
        // Waiting on the server proves the request went through; settle then gives the late answer
        // time to reach the adapter.
        waitFor(() -> !server.isFavorite(uid, "art", first));
        settle();
        assertEquals("★", ((TextView) row.findViewById(R.id.spk_list_favs_iftv)).getText().toString());
    }

    @Test
    public void feedbackIsSubmittedAndListed() {
        QuesActivity ques = Robolectric.buildActivity(QuesActivity.class).setup().get();
        int uid = login(ques);
        EditText input = ques.findViewById(R.id.cc_et);
        input.setText("短");
        ques.findViewById(R.id.cc_sbt).performClick();
        // A description that is too short is refused before any request, so the toast is
        // immediate.
        assertEquals("描述内容不够详细", lastToast());
        input.setText("搜索结果里的文章打不开，请看看");
        ques.findViewById(R.id.cc_sbt).performClick();
        ListView list = ques.findViewById(R.id.cc_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("搜索结果里的文章打不开，请看看", server.feedback(uid).get(0));
        // A successful submit both lists the entry and clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aboutCopiesTheEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = about.findViewById(R.id.abt_list);
        // Clicking position 2 copies the address to the clipboard and confirms with a toast.
        list.performItemClick(list.getChildAt(2), 2, 0);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mail.example", clipboard.getText().toString());
        assertEquals("已复制邮箱", lastToast());
    }

    @Test
    public void settingsLogOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        login(settings);
        settings.findViewById(R.id.stt_out_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm_tv).performClick();
        waitFor(settings::isFinishing);
        // Logging out writes uid back as "0", removes the stored user and restarts at
        // MainActivity.
        assertEquals("0", AppHelper.getStringPref(settings, "uid"));
        assertNull(AppHelper.getObjectPref(settings, "user"));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
