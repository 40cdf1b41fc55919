/*
 * Receives WeChat Pay results through the WeChat Open SDK. The activity creates an IWXAPI for
 * WeChatUtils.APP_ID and passes the launching intent, and any later redelivered one, to
 * handleIntent, which calls back onResp. A pay response is turned into a PayResultBean posted on
 * the default EventBus, and the activity then finishes, so the outcome reaches subscribers through
 * the bus rather than through this screen.
 */
package com.dorlebex.sdb.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.http.PayResultBean;
import com.dorlebex.sdb.pay.WeChatUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends BaseTitleActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg WXPayEntryActivity";

    private IWXAPI api;
    private TextView res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        res = (TextView) findViewById(R.id.res);

        api = WXAPIFactory.createWXAPI(this, WeChatUtils.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent just handed to
        // the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored, because only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Non-pay responses are not handled, and the activity stays open for them.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK posts success, while user cancel and ERR_COMM post failure. Any other error
            // code posts nothing, yet the activity still finishes.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

                EventBus.getDefault().post(new PayResultBean(PayResultBean.type_WeChat, true));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                EventBus.getDefault().post(new PayResultBean(PayResultBean.type_WeChat, false));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                EventBus.getDefault().post(new PayResultBean(PayResultBean.type_WeChat, false));
            }

            finish();
        }
    }

    private void hint(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
