/*
 * Lets the user pick one of two posts and marks the choice by swapping check images, so only one
 * looks selected. The choice is kept in workId. Pressing postBtn posts an InfoEvent carrying
 * workId as a string, then closes the screen.
 */
package com.dorlebex.sdb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.InfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 岗位选择
 */
public class WorkActivity extends BaseTitleActivity {

    private ImageView checkWaterEmployee;//水官
    private ImageView checkEmployee;//水司销售（员工）

    private TextView postBtn;

    /**
     * 3 means llWaterEmployee and 2 means llEmployee. Posting without tapping either option sends
     * 3.
     */
    private int workId = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        setTitle("岗位");
        showRight(false);
        initView();
    }

    private void initView(){

        checkWaterEmployee = (ImageView) findViewById(R.id.checkWaterEmployee);
        checkEmployee = (ImageView) findViewById(R.id.checkEmployee);

        findViewById(R.id.llWaterEmployee).setOnClickListener(this);
        findViewById(R.id.llEmployee).setOnClickListener(this);

        postBtn = (TextView) findViewById(R.id.postBtn);
        postBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first. Only this screen's ids are matched below.
        super.onClick(view);

        switch (view.getId()){
            case R.id.llWaterEmployee:
                workId = 3;
                //选择水官，取消水司销售的选择
                checkWaterEmployee.setImageResource(R.drawable.check_pay_press);
                checkEmployee.setImageResource(R.drawable.check_pay_normal);
                break;
            case R.id.llEmployee:
                workId = 2;
                //选择水司销售，取消水官的选择
                checkWaterEmployee.setImageResource(R.drawable.check_pay_normal);
                checkEmployee.setImageResource(R.drawable.check_pay_press);
                break;
            case R.id.postBtn:
                postBtn.setFocusable(false);
                //通知更新岗位
                EventBus.getDefault().post(new InfoEvent(4, workId + ""));
                finish();
                break;
        }

    }

}
