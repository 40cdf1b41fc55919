/*
 * Payment screen setup. It sets the title, hides the right title button, and keeps references to
 * the coin and balance amounts and to three payment-method check images. Five option rows send
 * their clicks to onClick, which hands them to BaseTitleActivity first.
 */
package com.dorlebex.sdb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;

public class PayActivity extends BaseTitleActivity {

    private TextView waterBi, balance;
    private ImageView checkAliPay, checkUnionPay, checkWeChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle("支付");
        showRight(false);

        initView();
    }

    /**
     * Keeps references to the coin and balance text and to the three check images, and routes the
     * five row clicks to this activity.
     */
    private void initView() {
        waterBi = (TextView) findViewById(R.id.waterBi);
        balance = (TextView) findViewById(R.id.balance);

        checkAliPay = (ImageView) findViewById(R.id.checkAliPay);
        checkUnionPay = (ImageView) findViewById(R.id.checkUnionPay);
        checkWeChat = (ImageView) findViewById(R.id.checkWeChat);

        findViewById(R.id.llWaterBi).setOnClickListener(this);
        findViewById(R.id.llBalance).setOnClickListener(this);
        findViewById(R.id.llAliPay).setOnClickListener(this);
        findViewById(R.id.llUnionPay).setOnClickListener(this);
        findViewById(R.id.llWeChat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
