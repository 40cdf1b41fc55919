/*
 * Checks how OkUtils reports failures to its callback. A missing download, an unreadable reply, a
 * server error code and an offline device must each end in onFailure with the expected code and
 * message.
 */
package com.dorlebex.sdb.http;

import static com.dorlebex.sdb.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorlebex.sdb.TestSupport;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkUtilsTest {

    /** Returns "code msg" of the failure that OkUtils reports for this address. */
    private String failureOf(String url) {
        // A one-slot array lets the anonymous callback write the result, which a plain local
        // variable could not.
        String[] failure = new String[1];
        OkUtils.getInstances().httpGet(RuntimeEnvironment.getApplication(), url, null, new TypeToken<EntityObject<String>>() {
        }.getType(), new ResultCallBackListener<String>() {
            @Override
            public void onSuccess(EntityObject<String> entityObject) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String code, String msg) {
                failure[0] = code + " " + msg;
            }
        });
        // The callback arrives on the main looper, which await runs until one of the two methods
        // has fired.
        await(() -> failure[0] != null);
        return failure[0];
    }

    @Test
    public void failedRequestsUnreadableRepliesAndNoNetworkAreFailures() throws Exception {
        TestSupport.login(TestSupport.SHOP);
        assertEquals("32000", failureOf("https://app-host.example/download/missing.apk").split(" ")[0]);
        assertEquals("32000 提交数据失败", failureOf("https://app-host.example/download/sdb.apk"));
        assertEquals("2000 未知请求", failureOf("https://app-host.example/index.php?op=none"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same unknown-op address must fail with the offline message
        // instead of the server's 2000.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("32000 网络不可用", failureOf("https://app-host.example/index.php?op=none"));
    }
}
