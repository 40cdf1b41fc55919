/*
 * Robolectric tests for the profile screen and the settings screen, each logging in first through
 * TestSupport. They tap grid entries by position and check the intent each one starts, the
 * permission hint for guarded entries, the version check's two answers, and that logging out
 * clears the stored session.
 */
package com.dorlebex.sdb.ui;

import static com.dorlebex.sdb.TestSupport.SHOP;
import static com.dorlebex.sdb.TestSupport.assertStarted;
import static com.dorlebex.sdb.TestSupport.await;
import static com.dorlebex.sdb.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;
import com.dorlebex.sdb.bean.UserBean;
import com.dorlebex.sdb.http.WebConstant;
import com.dorlebex.sdb.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    @Test
    public void profileShowsTheShopAndOpensItsPages() throws Exception {
        UserBean user = TestSupport.login(SHOP);
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // The shop name comes from member_truename and the nick from member_name of the logged-in
        // user.
        assertEquals(user.getMember_truename(), ((TextView) activity.findViewById(R.id.shopName)).getText().toString());
        assertEquals(user.getMember_name(), ((TextView) activity.findViewById(R.id.nick)).getText().toString());

        GridView top = activity.findViewById(R.id.topGridView);
        top.performItemClick(null, 0, 0);
        Intent web = nextStarted();
        assertStarted(WebActivity.class, web);
        assertEquals(WebConstant.orderList, web.getStringExtra("url"));
        GridView bottom = activity.findViewById(R.id.bottomGridView);
        bottom.performItemClick(null, 1, 0);
        assertStarted(EmployeeManagementActivity.class, nextStarted());
        activity.findViewById(R.id.rlRight).performClick();
        assertStarted(SettingActivity.class, nextStarted());
    }

    @Test
    public void withoutOrderPermissionGuardedItemsGiveTheHint() throws Exception {
        TestSupport.login(TestSupport.SHOP_WITHOUT_ORDERS);
        // Setting the flag directly, before the screen is built, avoids waiting for the server to
        // set it.
        SettingUtils.setJavaInvalid(true);
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        GridView top = activity.findViewById(R.id.topGridView);
        GridView bottom = activity.findViewById(R.id.bottomGridView);
        // Top 4 and bottom 1 are guarded: neither starts anything, and the last toast is the
        // no-permission hint.
        top.performItemClick(null, 4, 0);
        bottom.performItemClick(null, 1, 0);
        assertNull(nextStarted());
        assertEquals("您暂没有权限，请与系统管理员联系!", ShadowToast.getTextOfLatestToast());
        // Top 6 and bottom 5 are not guarded and still open their web pages while the flag is set.
        top.performItemClick(null, 6, 0);
        assertEquals(WebConstant.waterCash, nextStarted().getStringExtra("url"));
        bottom.performItemClick(null, 5, 0);
        assertEquals(WebConstant.password, nextStarted().getStringExtra("url"));
    }

    @Test
    public void settingsOpenPagesCheckTheVersionAndLogOut() throws Exception {
        TestSupport.login(SHOP);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.protocol).performClick();
        assertEquals("https://b.water-shop.example/src/#/AgreeMent", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.password).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("Pay/PassWord"));
        activity.findViewById(R.id.about).performClick();
        Intent about = nextStarted();
        assertStarted(AboutActivity.class, about);
        // The about screen is built from the very intent settings started, so any extras it
        // carries reach it.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("V1.0.0", ((TextView) aboutActivity.findViewById(R.id.version)).getText().toString());

        // With the version the test starts from, the check finds a newer one and shows the update
        // dialog.
        activity.findViewById(R.id.update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Reporting 1.1.0 as installed makes the same check answer with the already-latest toast
        // instead of a dialog.
        TestSupport.installedVersion("1.1.0");
        activity.findViewById(R.id.update).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Logging out empties the token and mobile, removes the stored user, starts login and
        // finishes settings.
        activity.findViewById(R.id.loginOutBtn).performClick();
        assertStarted(LoginActivity.class, nextStarted());
        assertEquals("", SettingUtils.getToken());
        assertEquals("", SettingUtils.getMobile());
        assertNull(SettingUtils.getUserInfo());
        assertTrue(activity.isFinishing());
    }
}
