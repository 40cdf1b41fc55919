/*
 * Single-field editor whose title, hint, keyboard type and length limit come from the "type" extra
 * (TYPE_NAME to TYPE_PASSWORD). On submit it checks the text, posts an InfoEvent carrying the same
 * type and the text on the default EventBus, then finishes, leaving the caller's subscriber to
 * store the value.
 */
package com.dorlebex.sdb.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.InfoEvent;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.widget.MaxLengthWatcher;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：编辑信息
 */
public class EditInfoActivity extends BaseTitleActivity {

    private EditText edit;
    private TextView typeTitle, postBtn;

    public static final int TYPE_NAME = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_USER_NAME = 2;
    public static final int TYPE_PASSWORD = 3;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initView();
        // A type outside 0–3, including the -1 default, matches no branch, so the screen keeps its
        // layout defaults and gets no length limit.
        type = getIntent().getIntExtra("type", -1);
        // Limits passed to set: name 10 characters, phone and account 11, and password 6 with a
        // numeric keyboard.
        if (type == TYPE_NAME) {
            set(InputType.TYPE_CLASS_TEXT, "姓名", "姓名", "请输入员工姓名", 10);
        } else if (type == TYPE_PHONE) {
            set(InputType.TYPE_CLASS_PHONE, "手机号码", "手机号码", "请输入员工手机号码", 11);
        } else if (type == TYPE_USER_NAME) {
            set(InputType.TYPE_CLASS_TEXT, "用户名", "账号", "请输入员工登录账号", 11);
        } else if (type == TYPE_PASSWORD) {
            set(InputType.TYPE_CLASS_NUMBER, "密码", "密码", "请输入员工登录密码", 6);
        }
        showRight(false);
    }

    /**
     * 设置标题、提示、输入类型和最大长度
     */
    private void set(int inputType, String title, String hintTitle, String hint, int length) {
        setTitle(title);
        edit.setHint(hint);
        edit.setInputType(inputType);
        typeTitle.setText(hintTitle);
        // Each call attaches a new watcher, but set runs at most once per onCreate, so only one
        // limit applies.
        edit.addTextChangedListener(new MaxLengthWatcher(length, edit));
    }

    private void initView() {
        typeTitle = (TextView) findViewById(R.id.type);
        edit = (EditText) findViewById(R.id.edit);
        postBtn = (TextView) findViewById(R.id.postBtn);
        postBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.postBtn:
                // Focus is given back only when the text is empty; after a rejected phone number
                // or a successful post it stays off.
                postBtn.setFocusable(false);
                save();
                break;
        }
    }

    private void save() {
        String info = edit.getText().toString();
        if (TextUtils.isEmpty(info)) {
            showHint("请输入信息!");
            postBtn.setFocusable(true);
        } else if (type == TYPE_PHONE && !CommonUtils.isMobileNO(info)) {
            showHint("手机号码格式不正确!");
        } else {
            EventBus.getDefault().post(new InfoEvent(type, info));
            finish();
        }
    }

    /**
     * 提示
     */
    private void showHint(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }
}
