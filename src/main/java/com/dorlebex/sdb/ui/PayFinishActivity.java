/*
 * Result screen shown after a payment. onCreate copies the money, type, orderNo, fromType and
 * isSucc extras into fields before initView, which picks the success or failure icon and text from
 * isSucc and shows the amount, the method label and the order number. The confirm button may open
 * a follow-up web page chosen by fromType, and it always finishes this screen.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.http.PayResultBean;

public class PayFinishActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView ivPay;
    private TextView money;
    private TextView payType;
    private TextView orderNo;
    private String moneyStr;
    private int type;
    private String orderNoStr;
    private String fromType;
    private boolean isSucc;
    private TextView hint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);
        setTitle("支付完成");
        showRight(false);

        // When an extra is absent, type defaults to -1 and isSucc to false, so a missing flag
        // shows the failure icon and text.
        Intent intent = getIntent();
        moneyStr = intent.getStringExtra("money");
        type = intent.getIntExtra("type", -1);
        orderNoStr = intent.getStringExtra("orderNo");
        fromType = intent.getStringExtra("fromType");
        isSucc = intent.getBooleanExtra("isSucc", false);
        initView();
    }

    private void initView() {
        ivPay = (ImageView) findViewById(R.id.ivPay);
        hint = (TextView) findViewById(R.id.hint);
        money = (TextView) findViewById(R.id.money);
        payType = (TextView) findViewById(R.id.payType);
        orderNo = (TextView) findViewById(R.id.orderNo);
        findViewById(R.id.confirmBtn).setOnClickListener(this);

        ivPay.setImageResource(isSucc ? R.drawable.icon_pay_finish : R.drawable.icon_pay_finish_error);
        if (isSucc) {
            hint.setText("您已成功支付");
        } else {
            hint.setText("支付失败");
        }
        // The amount string is shown as passed, with a yuan sign in front and no formatting.
        money.setText("￥" + moneyStr);
        // Only the WeChat type selects the first label. Every other value, including the -1
        // default when the extra is absent, shows the second.
        payType.setText(type == PayResultBean.type_WeChat ? "微信支付" : "支付宝支付");
        orderNo.setText(orderNoStr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmBtn:
                if (fromType.equals("Purchase")) {
                    WebActivity.startWeb(this, "https://shop.example/src/#/Purchase/Order", "进货单");
                } else if (fromType.equals("WaterCashRecharge")) {
                    WebActivity.startWeb(this, "https://shop.example/src/#/Pay/Wallet/WaterCash", "我的水币");
                }
                finish();
                break;
        }
    }
}
