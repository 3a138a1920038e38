/*
 * Checks the payment flow up to the point of paying. Three plans load, and choosing one opens a
 * WebActivity on an order page served by the stub server. The order stays unpaid, so the user does
 * not become a member. It also checks that WebActivity shows its title and loads the given url.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentTest extends AppTestBase {

    @Test
    public void plansListedAndOrderStaysUnpaid() throws Exception {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        int uid = login(pay);
        ListView plans = pay.findViewById(R.id.pay_listview);
        waitFor(() -> plans.getAdapter() != null);
        assertEquals(3, plans.getAdapter().getCount());

        // Selects the plan at position 1 before the pay button, so the order is made for that
        // plan.
        plans.performItemClick(plans.getChildAt(1), 1, 0);
        pause();
        pay.findViewById(R.id.p_alipay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String page;
        // Fetches the order page directly over HTTP, since the Robolectric WebView does not render
        // it. The page must contain 68 and the unpaid mark.
        try (InputStream in = new URL(web.getStringExtra("url")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("68") && page.contains("未支付"));
        assertFalse(server.isMember(uid));
    }

    @Test
    public void webPageLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "page/art?id=101&uid=").putExtra("title", "用户协议");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
        // The shadow WebView records the last url passed to it, which must equal the extra
        // exactly, query included.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
