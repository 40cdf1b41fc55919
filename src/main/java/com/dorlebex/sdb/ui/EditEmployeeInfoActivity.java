/*
 * Add-or-edit screen for one employee, chosen by the "type" intent extra. TYPE_ADD starts with
 * blank fields, and every other value, including the -1 default, loads an EmployeeInfo passed as
 * the "info" extra. Each row launches another screen (SelectAvatarActivity, WorkActivity or
 * EditInfoActivity), and the new values come back as EventBus events that the two
 * onMessageEventMainThread handlers copy into both the string fields and their views. saveInfo
 * reads only those string fields, validates them in a fixed order, posts them to the add or update
 * endpoint and finishes the screen when the server accepts.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.EmployeeInfo;
import com.dorlebex.sdb.bean.InfoEvent;
import com.dorlebex.sdb.bean.UploadImageBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.JavaParamsUtils;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

/**
 * 功能描述：编辑员工信息
 */
public class EditEmployeeInfoActivity extends BaseTitleActivity {


    private String usernameStr, nameStr, phoneStr, imagePath, passwordStr;

    /**
     * Work-type code: "3" is shown as "送水工", "2" as "员工" and anything else as "店主". Defaulting to
     * "3" lets an add pass the work-type check without a choice.
     */
    private String workStr = "3";//工种
    private String employeeId = "";
    private int type;

    public static final int TYPE_ADD = 0;
    public static final int TYPE_UPDATE = 1;

    private EmployeeInfo mEmployeeInfo;

    private ImageView avatar;
    private TextView work, name, phone, userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_employee_info);
        // Any value but TYPE_ADD takes the detail branch, which dereferences the "info" extra, so
        // callers must supply it for TYPE_UPDATE, as EmployeeManagementActivity.onItemClick does.
        type = getIntent().getIntExtra("type", -1);
        if (type == TYPE_ADD) {
            setTitle("新增");
        } else {
            setTitle("员工详情");
            mEmployeeInfo = (EmployeeInfo) getIntent().getSerializableExtra("info");

            // Concatenation turns the numeric id into text, so 42 becomes "42"; on add, employeeId
            // keeps its "" default.
            employeeId = mEmployeeInfo.getEmployeeId() + "";
            nameStr = mEmployeeInfo.getEmployeeName();
            workStr = mEmployeeInfo.getEmployeeType();
            imagePath = mEmployeeInfo.getEmployeeImageUrl();
            phoneStr = mEmployeeInfo.getPhone();
            // usernameStr starts from the employee name. passwordStr is not loaded, so it stays
            // null and the password row shows empty until it is edited.
            usernameStr = mEmployeeInfo.getEmployeeName();
        }
        setRightTitle("确定");
        setRightTitleListener(this);
        setRightGone();
        initView();
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        work = (TextView) findViewById(R.id.work);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        userName = (TextView) findViewById(R.id.userName);
        password = (TextView) findViewById(R.id.password);

        findViewById(R.id.llAvatar).setOnClickListener(this);
        findViewById(R.id.llWork).setOnClickListener(this);
        findViewById(R.id.llName).setOnClickListener(this);
        findViewById(R.id.llPhone).setOnClickListener(this);
        findViewById(R.id.llUserName).setOnClickListener(this);
        findViewById(R.id.llUserPassword).setOnClickListener(this);

        if (type == TYPE_UPDATE) {
            Glide.with(this).load(imagePath).placeholder(R.color.color_f5f5f5).into(avatar);
            if (workStr.equals("3")) {
                work.setText("送水工");
            } else if (workStr.equals("2")) {
                work.setText("员工");
            } else {
                work.setText("店主");
            }
            name.setText(nameStr);
            phone.setText(phoneStr);
            userName.setText(usernameStr);
            password.setText(passwordStr);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                tvRight.setFocusable(false);
                saveInfo();
                break;
            case R.id.llAvatar:
                Intent intent = new Intent(this, SelectAvatarActivity.class);
                // Appending "" turns a null path into the text "null", which is what
                // SelectAvatarActivity receives for a new employee.
                intent.putExtra("imagePath", imagePath + "");
                startActivity(intent);
                break;
            case R.id.llWork:
                startActivity(new Intent(this, WorkActivity.class));
                break;
            case R.id.llName:
                SetInfo(EditInfoActivity.TYPE_NAME);
                break;
            case R.id.llPhone:
                SetInfo(EditInfoActivity.TYPE_PHONE);
                break;
            case R.id.llUserName:
                SetInfo(EditInfoActivity.TYPE_USER_NAME);
                break;
            case R.id.llUserPassword:
                SetInfo(EditInfoActivity.TYPE_PASSWORD);
                break;
        }
    }

    /**
     * The field kind is sent as the "type" extra, and the edited text returns through the
     * InfoEvent handler below, not as an activity result. The parameter hides the field of the
     * same name.
     */
    private void SetInfo(int type) {
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * 保存
     */
    private void saveInfo() {
        // Checks run in this order and only the first failure is shown. The login account is
        // required only when adding, and the password check runs after the endpoint is chosen; if
        // it fails, the method returns without sending a request.
        if (isEmpty(imagePath)) {
            showHint("请选择员工头像!");
        } else if (isEmpty(workStr)) {
            showHint("请选择工作类型!");
        } else if (isEmpty(nameStr)) {
            showHint("请输入员工姓名!");
        } else if (isEmpty(phoneStr)) {
            showHint("请输入员工手机号码!");
        } else if (type == TYPE_ADD && isEmpty(usernameStr)) {
            showHint("请输入员工登录账号!");
        } else {
            String url = JavaConstant.employeeAdd;
            if (type == TYPE_UPDATE) {
                url = JavaConstant.employeeUpdate;
            } else {
                if (isEmpty(passwordStr)) {
                    showHint("请输入员工登录密码!");
                    return;
                }
            }
            // imagePath fills two consecutive argument slots. On update, passwordStr can still be
            // null here if the password row was never edited.
            Map<String, String> params = JavaParamsUtils.getInstances().getEmployeeParams(employeeId, workStr, nameStr, phoneStr, imagePath, imagePath,
                    usernameStr, passwordStr);
            OkUtils.getInstances().httpPost(this, url, params, new TypeToken<EntityObject<EmployeeInfo>>() {
            }.getType(), new ResultCallBackListener<EmployeeInfo>() {
                @Override
                public void onFailure(String errorId, String msg) {
                    showHint(msg);
                }

                @Override
                public void onSuccess(EntityObject<EmployeeInfo> response) {
                    // Closing returns to EmployeeManagementActivity, whose onResume reloads the
                    // list and so shows the saved employee.
                    finish();
                }
            });
        }
    }


    /**
     * 提示
     */
    private void showHint(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }

    private boolean isEmpty(String txt) {
        return TextUtils.isEmpty(txt);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(UploadImageBean bean) {
        imagePath = bean.getPath();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(EditEmployeeInfoActivity.this).load(imagePath).placeholder(R.color.color_f5f5f5).into(avatar);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(InfoEvent event) {
        String info = event.getInfo();
        // Types 0–3 match EditInfoActivity's constants; that screen posts the event with the same
        // type it was opened with.
        switch (event.getType()) {
            case EditInfoActivity.TYPE_NAME:
                nameStr = info;
                name.setText(info);
                break;
            // A new phone number also replaces the login account, so the account follows the phone
            // unless the user-name row is edited afterwards.
            case EditInfoActivity.TYPE_PHONE:
                phoneStr = info;
                phone.setText(info);
                usernameStr = info;
                userName.setText(info);
                break;
            case EditInfoActivity.TYPE_USER_NAME:
                usernameStr = info;
                userName.setText(info);
                break;
            case EditInfoActivity.TYPE_PASSWORD:
                passwordStr = info;
                password.setText(info);
                break;
            // Type 4 lies outside EditInfoActivity's range. Its info is a work-type code and gets
            // the same labels as in initView.
            case 4:
                workStr = info;
                if (info.equals("3")) {
                    work.setText("送水工");
                } else if (info.equals("2")) {
                    work.setText("员工");
                } else {
                    work.setText("店主");
                }
                break;
        }
    }
}
