package com.dorlebex.sdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlebex.sdb.bean.UserBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.utils.SettingUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Starts the stub server (reached through the http.proxyHost setting in pom.xml) and waits for the
 * app's network callbacks on the main looper.
 */
public class TestSupport {
    public static final String SHOP = "13800138000";
    public static final String SHOP_WITHOUT_ORDERS = "13900139000";

    /** Starts the server once, and gives each test a fresh EventBus (screens of earlier tests stay registered). */
    public static void startServer() {
        StubServer.start(Integer.getInteger("stub.port", 18080));
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the installed app another versionName, as an older or newer install would have. */
    public static void installedVersion(String versionName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dorlebex.sdb").versionName = versionName;
    }

    /** The screen that the app opened last, by its intent. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stub server's log lines. */
    public static List<String> serverLog() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("stub.log", "target/stub-server.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last SMS code that the stub server logged for this mobile. */
    public static String smsCode(String mobile) {
        List<String> lines = serverLog();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS " + mobile + " ")) {
                return lines.get(i).split(" ")[2];
            }
        }
        throw new AssertionError("no code for " + mobile);
    }

    /** Logs the shop in on the stub server as LoginActivity does and stores the session. */
    public static UserBean login(String mobile) throws Exception {
        startServer();
        OkHttpClient client = new OkHttpClient();
        String php = "https://app-host.example/index.php";
        client.newCall(new Request.Builder().url(php + "?op=getLoginSns&mobile=" + mobile).build()).execute().close();
        FormBody body = new FormBody.Builder().add("op", "postLoginUser").add("user_mobile", mobile).add("cms_code", smsCode(mobile)).build();
        String json = client.newCall(new Request.Builder().url(php).post(body).build()).execute().body().string();
        EntityObject<UserBean> entity = new Gson().fromJson(json, new TypeToken<EntityObject<UserBean>>() {
        }.getType());
        SettingUtils.putUserInfo(entity.getData());
        return entity.getData();
    }
}
