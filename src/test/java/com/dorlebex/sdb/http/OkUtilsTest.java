package com.dorlebex.sdb.http;

import static com.dorlebex.sdb.TestSupport.await;
import static org.junit.Assert.assertEquals;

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
        await(() -> failure[0] != null);
        return failure[0];
    }

    @Test
    public void failedRequestsAndUnreadableRepliesAreFailures() throws Exception {
        TestSupport.login(TestSupport.SHOP);
        assertEquals("32000", failureOf("http://app-host.example/download/missing.apk").split(" ")[0]);
        assertEquals("32000 提交数据失败", failureOf("http://app-host.example/download/sdb.apk"));
        assertEquals("2000 未知请求", failureOf("http://app-host.example/index.php?op=none"));
    }
}
