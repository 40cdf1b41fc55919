/*
 * Robolectric test that the share screen sends the shop's link, with its ticket, to the WeChat and
 * QQ packages.
 */
package com.dorlebex.sdb.ui;

import static com.dorlebex.sdb.TestSupport.await;
import static com.dorlebex.sdb.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharesTheShopLinkWithItsTicket() throws Exception {
        TestSupport.login(TestSupport.SHOP);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Intent[] shared = new Intent[1];
        // The share text depends on data the screen loads after start, so the click is repeated
        // until it starts an intent; the one-element array lets the lambda hand that intent out.
        await(() -> {
            activity.findViewById(R.id.weChat).performClick();
            return (shared[0] = nextStarted()) != null;
        });
        assertEquals(Intent.ACTION_SEND, shared[0].getAction());
        assertEquals("com.tencent.mm", shared[0].getPackage());
        assertTrue(shared[0].getStringExtra(Intent.EXTRA_TEXT).contains("Service/Shop/Share?&ticket="));
        activity.findViewById(R.id.qq).performClick();
        assertEquals("com.tencent.mobileqq", nextStarted().getPackage());
    }
}
