/*
 * Robolectric tests for the home screen, each logged in as SHOP by setUp, with some logging in
 * again as another shop. They start the activity, wait for server-loaded figures, badges and
 * dialogs, and check the intents it starts, the permission flag kept in SettingUtils, push
 * handling through broadcasts and the update dialog. Main-looper time is advanced explicitly where
 * the screen relies on posted or delayed work.
 */
package com.dorlebex.sdb.ui;

import static com.dorlebex.sdb.TestSupport.SHOP;
import static com.dorlebex.sdb.TestSupport.assertStarted;
import static com.dorlebex.sdb.TestSupport.await;
import static com.dorlebex.sdb.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;
import com.dorlebex.sdb.adapter.ServiceAdapter;
import com.dorlebex.sdb.base.Constant;
import com.dorlebex.sdb.utils.SettingUtils;
import com.dorlebex.sdb.widget.VerticalTextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The hint expected whenever a guarded entry is tapped without order permission.
     */
    private static final String NO_PERMISSION = "您暂没有权限，请与系统管理员联系!";

    @Before
    public void setUp() throws Exception {
        TestSupport.login(SHOP);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheShopsFiguresAndOpensItsEntries() {
        MainActivity activity = start();
        TextView badge = activity.findViewById(R.id.orderHintNum);
        TextView money = activity.findViewById(R.id.returnMoney);
        TextView messages = activity.findViewById(R.id.rightRedDot);
        // The figures come from the server after start, so the test waits until all three views
        // are filled before reading them.
        await(() -> badge.isShown() && messages.isShown() && money.getText().length() > 0);
        assertEquals("5", badge.getText().toString());
        assertEquals("128.50", money.getText().toString());
        assertEquals("3", messages.getText().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        ServiceAdapter adapter = (ServiceAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItem(0).getHint());
        assertEquals(1, adapter.getItem(2).getHint());

        // Advancing the main looper's clock by four seconds gives the ticker time to move on
        // before its current view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        VerticalTextView ticker = activity.findViewById(R.id.verticalTextView);
        assertTrue(((TextView) ticker.getCurrentView()).getText().toString().contains("充值"));

        // Positions are grid indexes: 3 and 4 open their own screens, while 0 opens a web page
        // with the item's url and resets that item's hint to 0.
        grid.performItemClick(null, 3, 0);
        assertStarted(EmployeeManagementActivity.class, nextStarted());
        grid.performItemClick(null, 4, 0);
        assertStarted(ShareActivity.class, nextStarted());
        grid.performItemClick(null, 0, 0);
        assertEquals(adapter.getItem(0).getUrl(), nextStarted().getStringExtra("url"));
        assertEquals(0, adapter.getItem(0).getHint());
        activity.findViewById(R.id.rlOrder).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("Order/OrderList"));
        assertFalse(badge.isShown());
        activity.findViewById(R.id.backBtn).performClick();
        assertStarted(MyCenterActivity.class, nextStarted());

        // Two back presses with no time between them: the first only shows the exit toast, the
        // second moves the task to the back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出水店宝", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void withoutOrderPermissionOnlyFreeItemsOpen() throws Exception {
        // Logging in again replaces the SHOP session from setUp with a shop that has no order
        // permission.
        TestSupport.login(TestSupport.SHOP_WITHOUT_ORDERS);
        MainActivity activity = start();
        // The no-permission flag is set only after the screen's own request comes back, so the
        // test waits for it before tapping.
        await(SettingUtils::isJavaInvalid);
        activity.findViewById(R.id.rlOrder).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        GridView grid = activity.findViewById(R.id.gridView);
        // Entry 3 is guarded and starts nothing, while entry 2 is not and still opens a web page.
        grid.performItemClick(null, 3, 0);
        assertNull(nextStarted());
        grid.performItemClick(null, 2, 0);
        assertStarted(WebActivity.class, nextStarted());
    }

    @Test
    public void onlyTheOrderCountSetsOrClearsTheNoPermissionFlag() {
        SettingUtils.setJavaInvalid(true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first start must leave the preset flag as it was; restoring
        // the saved network lets the second start's request clear it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertTrue(SettingUtils.isJavaInvalid());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        start();
        await(() -> !SettingUtils.isJavaInvalid());
    }

    private void push(MainActivity activity, String message) throws Exception {
        // The category carries the app's package and the extra carries the JSON message the screen
        // reacts to.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory("com.dorlebex.sdb");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typeOnePushPlaysTheAlertAndRefreshesTheOrderBadge() throws Exception {
        Uri alert = Uri.parse("android.resource://com.dorlebex.sdb/" + R.raw.fly_warning);
        // Registers the alert sound with ShadowMediaPlayer as a 400 ms clip with no preparation
        // delay, so the player can load the raw resource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), alert), new ShadowMediaPlayer.MediaInfo(400, 0));
        MainActivity activity = start();
        // The push stub posts its alias result to the main looper; the test expects the success
        // log to be there right after setup.
        assertTrue(ShadowLog.getLogsForTag("jpush").toString().contains("Set tag and alias success"));
        TextView badge = activity.findViewById(R.id.orderHintNum);
        await(badge::isShown);
        // Hiding the badge first lets the test see whether a push shows it again.
        badge.setVisibility(View.GONE);
        push(activity, "{\"type\":2}");
        // The pause plus idle gives any work started by the type 2 message time to finish, so its
        // absence below means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.ringtone);
        assertFalse(badge.isShown());

        push(activity, "{\"type\":1}");
        assertEquals(alert, activity.ringtone.getUri());
        await(badge::isShown);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        MainActivity activity = start();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A visible cancel button marks an update the user may skip, unlike the forced case in the
        // next test.
        assertTrue(dialog.findViewById(R.id.cancelBtn).isShown());
        dialog.findViewById(R.id.updateBtn).performClick();
        await(() -> !dialog.isShowing());
        TextView progress = dialog.findViewById(R.id.progressTv);
        assertEquals("100.0%", progress.getText().toString());
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Constant.UPDATE_FILE_DIR), apk.getParentFile());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void olderThanTheOldestSupportedVersionGetsAForcedUpdate() {
        // Reporting an installed version older than the oldest supported one hides the cancel
        // button, so the update cannot be dismissed.
        TestSupport.installedVersion("0.8.0");
        start();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).isShown());
    }
}
