/*
 * Home screen of the app. onCreate builds the views, asks the server whether a newer version
 * exists, registers a local receiver for push messages, and posts a message to mHandler so the
 * stored JPush alias is registered. Every onResume reloads the ticker text, the rebate amount, the
 * service red-dot hints and the order count, each through an OkUtils request whose callback writes
 * into the views. A push message whose JSON "type" is 1 plays a bundled sound and refreshes the
 * order count. The order-count request sets or clears a shared no-permission flag in SettingUtils,
 * and onClick and onItemClick read that flag to block gated entries.
 */
package com.dorlebex.sdb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.adapter.ServiceAdapter;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.base.JPushLocalBroadcastManager;
import com.dorlebex.sdb.bean.LoginEvent;
import com.dorlebex.sdb.bean.RechargeBean;
import com.dorlebex.sdb.bean.RedDotBean;
import com.dorlebex.sdb.bean.ServiceBean;
import com.dorlebex.sdb.bean.UpdateInfo;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.PhpParamsUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.utils.SettingUtils;
import com.dorlebex.sdb.widget.UpdatingDialog;
import com.dorlebex.sdb.widget.VerticalTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView returnMoney, orderHintNum;
    /**
     * One list instance is handed to verticalTextView in initView. getRechargeList clears and
     * refills this same list, then hands it over again so the ticker sees the new items.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private VerticalTextView verticalTextView;
    private GridView gridView;
    private ServiceAdapter serviceAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press is always more than 2000 ms later, so it only shows the toast.
     */
    private long firstTime = 0;
    /**
     * The action the receiver filters on. Its KEY_MESSAGE extra carries a JSON string read in
     * onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Kept as a field so onDestroy can stop a sound that is still playing. Each call to play()
     * replaces it with a new Ringtone.
     */
    protected Ringtone ringtone;
    protected AudioManager audioManager;

    //自定义Receiver
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);

                    JSONObject jsonObject = new JSONObject(message);
                    int type = jsonObject.getInt("type");
                    if (type == 1) {
                        play();
                        getOrderHintNum();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The same instance is passed to unregisterReceiver in onDestroy. That call only works if
     * registerMessageReceiver has stored it here first.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("水店宝");
        setLeftImageResource(R.drawable.icon_to_my);

        setRightImageResource(R.drawable.icon_to_msg);
        setRightClickListener(this);
        showRight(true);

        initView();
        checkVersion();
        registerMessageReceiver();
        // The first alias attempt goes through the handler, the same path that a timed-out attempt
        // is re-posted to.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, SettingUtils.getJPushAlias()));
    }

    /**
     * Compares the server's edition_id and oldedition_id against the installed version name. The
     * oldedition_id check runs second, so when both report newer, type ends as 2 rather than 1.
     * When neither reports newer, type stays -1 and no dialog is shown. Failures and null data
     * show nothing.
     */
    private void checkVersion() {
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getBaseParams("getVersionAndroid"), new TypeToken<EntityObject<UpdateInfo>>() {
        }.getType(), new ResultCallBackListener<UpdateInfo>() {
            @Override
            public void onFailure(String errorId, String msg) {
            }

            @Override
            public void onSuccess(EntityObject<UpdateInfo> response) {
                UpdateInfo updateInfo = response.getData();
                int type = -1;
                //-1为不更新，否则弹出更新对话框
                if (updateInfo != null) {
                    if (CommonUtils.isUpdate(updateInfo.getEdition_id(), CommonUtils.getAppVersionName(MainActivity.this))) {
                        type = 1;
                    }
                    if (CommonUtils.isUpdate(updateInfo.getOldedition_id(), CommonUtils.getAppVersionName(MainActivity.this))) {
                        type = 2;
                    }
                    if (type != -1) {
                        UpdatingDialog updatingDialog = new UpdatingDialog(MainActivity.this, updateInfo, type, true);
                        updatingDialog.show();
                    }
                }
            }
        });
    }

    private void initView() {
        returnMoney = (TextView) findViewById(R.id.returnMoney);
        verticalTextView = (VerticalTextView) findViewById(R.id.verticalTextView);
        // The list is still empty here. It is only filled when getRechargeList succeeds.
        verticalTextView.setTextList(titleList);
        verticalTextView.setText(16, 2, getResources().getColor(R.color.color_ef7555));//设置属性
        verticalTextView.setTextStillTime(3000);//设置停留时长间隔
        verticalTextView.setAnimTime(300);//设置进入和退出的时间间隔
        // Every ticker item opens the same recharge page, whatever its position.
        verticalTextView.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goWeb("https://shop.example/src/#/Pay/Wallet/Recharge", "水币充值");
            }
        });

        orderHintNum = (TextView) findViewById(R.id.orderHintNum);
        findViewById(R.id.purchaseBtn).setOnClickListener(this);
        findViewById(R.id.rlOrder).setOnClickListener(this);
        findViewById(R.id.llRecharge).setOnClickListener(this);
        findViewById(R.id.llReturnMoney).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        serviceAdapter = new ServiceAdapter(this);
        gridView.setAdapter(serviceAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        verticalTextView.startAutoScroll();

        getRechargeList();
        getReturnMoney();
        getRedDotHint();
    }

    /**
     * 充值信息
     */
    private void getRechargeList() {
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getRechargeListParams(), new TypeToken<EntityObject<ArrayList<RechargeBean>>>() {
        }.getType(), new ResultCallBackListener<ArrayList<RechargeBean>>() {
            @Override
            public void onFailure(String errorId, String msg) {

            }

            @Override
            public void onSuccess(EntityObject<ArrayList<RechargeBean>> response) {
                titleList.clear();
                ArrayList<RechargeBean> list = response.getData();
                for (int i = 0; i < list.size(); i++) {
                    titleList.add(list.get(i).getCharacter());
                }
                verticalTextView.setTextList(titleList);
            }
        });
    }

    /**
     * 获取返现金额
     */
    private void getReturnMoney() {
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getReturnMoneyParams(), new TypeToken<EntityObject<String>>() {
        }.getType(), new ResultCallBackListener<String>() {
            @Override
            public void onFailure(String errorId, String msg) {
            }

            @Override
            public void onSuccess(EntityObject<String> response) {
                // The rebate amount is shown exactly as the server string, with no formatting.
                returnMoney.setText(response.getData());
            }
        });
    }

    /**
     * 获取服务菜单小红点的显示和消息数量
     */
    private void getRedDotHint() {
        // On failure, errorId is parsed to an Integer and posted as a LoginEvent on the default
        // EventBus for its subscribers. On success, the privilege count goes to service item 0 and
        // the school count to item 2, and the message count goes to the title-bar red dot.
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getRedDotHintParams(), new TypeToken<EntityObject<RedDotBean>>() {
        }.getType(), new ResultCallBackListener<RedDotBean>() {
            @Override
            public void onFailure(String errorId, String msg) {
                EventBus.getDefault().post(new LoginEvent(Integer.valueOf(errorId)));
            }

            @Override
            public void onSuccess(EntityObject<RedDotBean> response) {
                RedDotBean redDotBean = response.getData();
                List<ServiceBean> serviceList = serviceAdapter.getData();
                // Indexes 0 and 2 are the same entries that onItemClick lets through without the
                // permission check and whose hint it clears.
                serviceList.get(0).setHint(redDotBean.getPrivilege());
                serviceList.get(2).setHint(redDotBean.getSchool());
                serviceAdapter.setData(serviceList);
                setRedDotHint(redDotBean.getMessage());
            }
        });

        // Sent immediately, not after the red-dot response, so the two requests run side by side.
        getOrderHintNum();
    }

    /**
     * 获取订单小红点的数量
     */
    private void getOrderHintNum() {
        // Posts with null params. The result both drives the order badge and decides the
        // no-permission flag that other screens read through SettingUtils.
        OkUtils.getInstances().httpPost(this, JavaConstant.orderHintNum, null, new TypeToken<EntityObject<RedDotBean>>() {
        }.getType(), new ResultCallBackListener<RedDotBean>() {
            @Override
            public void onFailure(String errorId, String msg) {
                // Error id "2001" sets the no-permission flag. Other failures leave it unchanged;
                // a successful call clears it.
                if (errorId.equals("2001")) {
                    SettingUtils.setJavaInvalid(true);
                }
            }

            @Override
            public void onSuccess(EntityObject<RedDotBean> response) {
                // The flag is cleared before the count is shown, so a later tap on an order entry
                // is allowed again.
                SettingUtils.setJavaInvalid(false);
                int count = response.getData().getCount();
                setOrderHintNum(count);
            }
        });
    }

    private void play() {
        // Builds an android.resource URI from the app package name and the raw resource id of
        // fly_warning.
        String notificationUri = "android.resource://" + CommonUtils.getAppPackageName(this) + "/" + R.raw.fly_warning;
        Uri mUri = Uri.parse(notificationUri);
        if (mUri == null) {
            mUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        // The audio mode is switched to ringtone and the speakerphone is turned on before the
        // sound starts, so it plays through the loudspeaker.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
        ringtone = RingtoneManager.getRingtone(this, mUri);
        ringtone.play();
    }

    /**
     * A count of 0 or less hides the badge, but its text is still updated. For example, a count of
     * 3 makes the badge visible showing "3".
     */
    private void setOrderHintNum(int count) {
        orderHintNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        orderHintNum.setText(count + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ringtone != null) {
            //停止铃声
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
        JPushLocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        verticalTextView.stopAutoScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                startActivity(new Intent(MainActivity.this, MyCenterActivity.class));
                break;
            case R.id.rlRight:
                // The message dot is cleared locally before the page opens. The next getRedDotHint
                // sets it again from the server.
                setRedDotHint(0);
                goWeb("https://shop.example/src/#/News/NewsList", "消息");
                break;
            case R.id.purchaseBtn:
                goWeb("https://shop.example/src/#/Purchase/PurchaseIndex", "采购");
                break;
            case R.id.rlOrder:
                // The flag is only set by a 2001 failure from getOrderHintNum. While it is set,
                // the order list stays blocked until a later successful call clears it.
                if (SettingUtils.isJavaInvalid()) {
                    Toast.makeText(this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
                } else {
                    setOrderHintNum(0);
                    goWeb("https://shop.example/src/#/Order/OrderList", "订单");
                }
                break;
            case R.id.llReturnMoney:
                goWeb("https://shop.example/src/#/Rebate", "水厂返利");
                break;
            case R.id.llRecharge:
                goWeb("https://shop.example/src/#/Pay/Wallet/Recharge", "水币充值");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceBean item = serviceAdapter.getItem(position);
        //第0项和第2项不用判断是否有权限
        if (position == 0 || position == 2) {
            item.setHint(0);
        } else {
            //以下是否有权限限制
            if (SettingUtils.isJavaInvalid()) {
                Toast.makeText(this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (position == 3) {
            startActivity(new Intent(this, EmployeeManagementActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(this, ShareActivity.class));
        } else {
            goWeb(item.getUrl(), item.getTitle());
        }
    }

    private void goWeb(String url, String title) {
        WebActivity.startWeb(MainActivity.this, url, title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A press more than 2000 ms after the last toast shows the toast again and
                // consumes the key. For example, with firstTime at 10000, a press at 11500 gives a
                // gap of 1500, so the task is moved to the back.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出水店宝", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    moveTaskToBack(false);
                    return super.onKeyDown(keyCode, event);
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers on JPushLocalBroadcastManager rather than globally. The filter accepts only
     * MESSAGE_RECEIVED_ACTION, at the system-high priority.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        JPushLocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * The what codes for mHandler. An alias message carries a String and a tags message carries a
     * Set of String as obj.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper. Each message sets either only the alias or only the tags, and hands over
     * the matching callback that decides on a retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("jpush", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d("jpush", "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.d("jpush", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 is logged as success. Code 6002 re-posts MSG_SET_ALIAS with the returned alias after
     * 60000 ms, but only while CommonUtils reports a connection; without one it only logs. Any
     * other code is just logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.d("jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.d("jpush", logs);
                    if (CommonUtils.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.d("jpush", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.d("jpush", logs);
            }

        }

    };

    /**
     * Works like mAliasCallback, but a 6002 timeout re-posts the returned tags as MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.d("jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.d("jpush", logs);
                    if (CommonUtils.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.d("jpush", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.d("jpush", logs);
            }

        }

    };
}
