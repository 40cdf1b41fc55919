/*
 * Robolectric tests that drive the login screen through its views and check what it shows, stores
 * and starts. Each test starts the test server and then builds a fresh activity. The type and
 * click helpers act on views at once, but server replies arrive later, so results are waited for
 * with awaitToast or await instead of being asserted straight away. The tests cover the SMS-code
 * login, the order in which the input checks refuse a login, and a stale session on home leading
 * back to login.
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

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;
import com.dorlebex.sdb.bean.LoginEvent;
import com.dorlebex.sdb.utils.SettingUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // The server must be running before the activity is built, since every request the screen
        // makes in these tests goes to it.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void awaitToast(String text) {
        // Polls until the most recent toast has exactly this text; an earlier toast already
        // replaced by a later one does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logsInWithTheSmsCodeAndOpensHome() throws Exception {
        type(R.id.editPhone, SHOP);
        click(R.id.codeBtn);
        awaitToast("短信处理成功,请耐心等待");
        TextView codeBtn = activity.findViewById(R.id.codeBtn);
        // After a successful code request the button shows a countdown and cannot be clicked.
        assertTrue(codeBtn.getText().toString().endsWith("秒后重新发送"));
        assertFalse(codeBtn.isClickable());

        type(R.id.editCode, TestSupport.smsCode(SHOP));
        click(R.id.loginBtn);
        await(activity::isFinishing);
        assertStarted(MainActivity.class, nextStarted());
        assertEquals(SHOP, SettingUtils.getMobile());
        assertFalse(SettingUtils.getToken().isEmpty());
        assertEquals("sdb_" + SHOP, SettingUtils.getJPushAlias());
        // reduce keeps the last matching log line, so the login call is the one checked; get fails
        // the test when no login request was logged.
        String loginRequest = TestSupport.serverLog().stream().filter(line -> line.contains("op=postLoginUser")).reduce((a, b) -> b).get();
        assertEquals("REQ POST https /index.php op=postLoginUser -> 1000", loginRequest);
    }

    @Test
    public void hintsForMissingInputAndRefusals() {
        click(R.id.codeBtn);
        awaitToast("请输入手机号码!");
        type(R.id.editPhone, "12345678901");
        click(R.id.loginBtn);
        awaitToast("手机号码格式有误!");
        type(R.id.editPhone, SHOP);
        click(R.id.loginBtn);
        awaitToast("请输入验证码!");
        type(R.id.editCode, "000000");
        CheckBox check = activity.findViewById(R.id.check);
        check.setChecked(false);
        click(R.id.loginBtn);
        awaitToast("请同意协议!");
        check.setChecked(true);
        click(R.id.loginBtn);
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing());

        // A number the server refuses gets a refusal hint and no countdown: the button keeps its
        // label and stays clickable.
        type(R.id.editPhone, "13700137000");
        click(R.id.codeBtn);
        awaitToast("本平台仅限认证用户使用!");
        TextView codeBtn = activity.findViewById(R.id.codeBtn);
        assertEquals("获取验证码", codeBtn.getText().toString());
        assertTrue(codeBtn.isClickable());
    }

    @Test
    public void aStaleSessionOnHomeReturnsToLogin() throws Exception {
        TestSupport.login(SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new LoginEvent(32000));
        assertFalse(main.isFinishing());
        SettingUtils.putToken("stale");
        // A second home screen started with the stale token is what makes the first one finish;
        // nextStarted being null afterwards shows login was started only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(main::isFinishing);
        assertStarted(LoginActivity.class, nextStarted());
        assertNull(nextStarted());
    }
}
