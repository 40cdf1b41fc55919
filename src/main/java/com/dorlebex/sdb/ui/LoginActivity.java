/*
 * Phone-and-SMS-code login. The code button starts a 60-second countdown and requests the code;
 * the countdown runs on a Timer whose Repeat task hops onto the UI thread each second, and
 * setCanGetPin stops both objects and resets the button and the counter. The login button posts
 * phone and code, stores the returned user, then asks for a push alias. Only a reply carrying data
 * opens MainActivity; a failed alias request or an empty reply closes this screen instead.
 */
package com.dorlebex.sdb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.bean.JPushAliasBean;
import com.dorlebex.sdb.bean.UserBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.PhpParamsUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.utils.SettingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Kept current by the text watchers and read again in onClick, so both hold the latest input
     * when a request is built.
     */
    private String phone, code;

    private TextView codeBtn;

    private EditText editPhone, editCode;

    private Timer timer;
    private Repeat repeat;

    /**
     * Starts true, so the agreement counts as accepted until the checkbox is unchecked.
     */
    private boolean isCheck = true;
    /**
     * Seconds left on the countdown. Each Repeat tick decrements it, and setCanGetPin puts it back
     * to 60.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown timer with the screen.
        setCanGetPin();
    }

    private void initView() {
        editPhone = (EditText) findViewById(R.id.editPhone);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = editPhone.getText().toString();
            }
        });
        editCode = (EditText) findViewById(R.id.editCode);
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                code = editCode.getText().toString();
            }
        });
        CheckBox check = (CheckBox) findViewById(R.id.check);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginActivity.this.isCheck = isChecked;
            }
        });
        codeBtn = (TextView) findViewById(R.id.codeBtn);
        codeBtn.setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
    }

    /**
     * 可以获取验证码
     */
    private void setCanGetPin() {
        codeBtn.setText("获取验证码");
        codeBtn.setClickable(true);
        // Both objects are cancelled and nulled so the next code click builds fresh ones; a
        // cancelled java.util.Timer cannot schedule new tasks.
        if (repeat != null) {
            repeat.cancel();
            repeat = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        time = 60;
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass the same phone checks first, so an empty or malformed number neither
        // starts the countdown nor sends a request.
        phone = editPhone.getText().toString();
        code = editCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            hint("请输入手机号码!");
        } else if (!CommonUtils.isMobileNO(phone)) {
            hint("手机号码格式有误!");
        } else {
            switch (v.getId()) {
                case R.id.codeBtn:
                    timer = new Timer();
                    repeat = new Repeat();
                    // Delay 0 and period 1000 ms mean the first tick runs at once and shows 59.
                    // The 60th tick, about 59 seconds later, reaches 0 and resets the button.
                    timer.schedule(repeat, 0, 1000);
                    // Disabling the button stops a second click from starting another Timer while
                    // one is counting.
                    codeBtn.setClickable(false);
                    getSmsCode();
                    break;
                case R.id.loginBtn:
                    if (TextUtils.isEmpty(code)) {
                        hint("请输入验证码!");
                    } else if (!isCheck) {
                        hint("请同意协议!");
                    } else {
                        Login();
                    }
                    break;
            }
        }
    }

    /**
     * 提示
     */
    private void hint(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getSnsParams(phone), new TypeToken<EntityObject<String>>() {
        }.getType(), new ResultCallBackListener<String>() {
            @Override
            public void onFailure(String errorId, String msg) {
                // Only error id "3000" stops the countdown early; on any other failure the button
                // stays locked until the timer runs out.
                if (errorId.equals("3000")) {
                    hint("本平台仅限认证用户使用!");
                    setCanGetPin();
                } else {
                    hint("获取验证码失败");
                }
            }

            @Override
            public void onSuccess(EntityObject<String> response) {
                hint("短信处理成功,请耐心等待");
            }
        });
    }

    /**
     * 登录
     */
    private void Login() {
        OkUtils.getInstances().httpPhpPost(this, PhpParamsUtils.getInstances().getLoginParams(phone, code), new TypeToken<EntityObject<UserBean>>() {
        }.getType(), new ResultCallBackListener<UserBean>() {
            @Override
            public void onFailure(String errorId, String msg) {
                hint(msg);
            }

            @Override
            public void onSuccess(EntityObject<UserBean> response) {
                UserBean userBean = response.getData();
                // The user is stored first, and the alias request is sent only after a successful
                // login.
                SettingUtils.putUserInfo(userBean);
                getJPushAlias();
            }
        });
    }

    /**
     * 获取推送的别名
     */
    private void getJPushAlias() {
        OkUtils.getInstances().httpPost(this, JavaConstant.getJPushAlias, null, new TypeToken<EntityObject<JPushAliasBean>>() {
        }.getType(), new ResultCallBackListener<JPushAliasBean>() {
            @Override
            public void onFailure(String errorId, String msg) {
                // Without the alias, the screen closes rather than opening MainActivity.
                Toast.makeText(LoginActivity.this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(EntityObject<JPushAliasBean> response) {
                JPushAliasBean responseData = response.getData();
                // A successful reply with no data is handled the same way as a failure.
                if (responseData == null) {
                    Toast.makeText(LoginActivity.this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    SettingUtils.setJPushAlias(responseData.getAlias());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Runs on the Timer's own thread, so the decrement and label update are posted to the UI
     * thread, where setCanGetPin also changes time and codeBtn.
     */
    class Repeat extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time--;
                    codeBtn.setText(time + "秒后重新发送");
                    // Checked after the decrement, so the reset happens on the tick that shows 0
                    // seconds and at once replaces that label with the original text.
                    if (time == 0) {
                        setCanGetPin();
                    }
                }
            });
        }
    }
}
