package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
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
import app.helper.AppHelper;
import app.model.Article;

public class MineTest extends AppTestBase {

    @Test
    public void mineTabShowsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        main.findViewById(R.id.myself_btn_group).performClick();
        idle();
        TextView name = main.findViewById(R.id.mm_name_tv);
        waitFor(() -> name.getText().length() > 0);
        assertTrue(name.getText().toString().startsWith("用户"));
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.mm_note_tv)).getText().toString());
    }

    @Test
    public void favouritesTabListsAFavourite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        login(activity);
        final Object[] result = new Object[1];
        new ArticleApi(activity).toggleFavorite(102, new DataCallback() {
            @Override
            public void onData(Object data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);

        FavsActivity favs = Robolectric.buildActivity(FavsActivity.class).setup().get();
        ListView list = favs.findViewById(R.id.fav_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(102, ((Article) list.getAdapter().getItem(0)).getId());
        assertEquals(3, ((android.support.design.widget.TabLayout) favs.findViewById(R.id.favs_tabs)).getTabCount());
    }

    @Test
    public void feedbackIsSubmittedAndListed() {
        QuesActivity ques = Robolectric.buildActivity(QuesActivity.class).setup().get();
        int uid = login(ques);
        EditText input = ques.findViewById(R.id.cc_et);
        input.setText("短");
        ques.findViewById(R.id.cc_sbt).performClick();
        assertEquals("描述内容不够详细", lastToast());
        input.setText("搜索结果里的文章打不开，请看看");
        ques.findViewById(R.id.cc_sbt).performClick();
        ListView list = ques.findViewById(R.id.cc_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("搜索结果里的文章打不开，请看看", server.feedback(uid).get(0));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aboutCopiesTheEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = about.findViewById(R.id.abt_list);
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
        assertEquals("0", AppHelper.getStringPref(settings, "uid"));
        assertNull(AppHelper.getObjectPref(settings, "user"));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
