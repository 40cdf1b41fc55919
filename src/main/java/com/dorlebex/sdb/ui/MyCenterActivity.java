/*
 * Personal center screen. onCreate reads the stored user once, and initView shows the avatar
 * through Glide (made circular, with the launcher icon as placeholder), the two names, and two
 * grids whose adapters supply the titles and URLs. Taps from both grids reach one onItemClick,
 * which tells them apart by the parent id. It checks the SettingUtils no-permission flag, set by
 * MainActivity's order-count request, before opening gated entries. The right title icon opens the
 * settings screen.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.adapter.MyCenterBottomAdapter;
import com.dorlebex.sdb.adapter.MyCenterTopAdapter;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.UserBean;
import com.dorlebex.sdb.utils.GlideCircleTransform;
import com.dorlebex.sdb.utils.SettingUtils;

public class MyCenterActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private UserBean userInfo;
    private ImageView avatar;
    private TextView shopName, nick;
    private GridView topGridView, bottomGridView;
    private MyCenterTopAdapter topAdapter;
    private MyCenterBottomAdapter bottomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        setTitle("我的");
        // Must be read before initView, which reads the avatar URL and the names from it.
        userInfo = SettingUtils.getUserInfo();
        setRightImageResource(R.drawable.icon_set);
        setRightClickListener(this);

        initView();
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        shopName = (TextView) findViewById(R.id.shopName);
        nick = (TextView) findViewById(R.id.nick);

        Glide.with(this)
                .load(userInfo.getAvatar_url())
                .placeholder(R.drawable.ic_launcher)
                .transform(new GlideCircleTransform(this))
                .into(avatar);
        shopName.setText(userInfo.getMember_truename());
        nick.setText(userInfo.getMember_name());

        topGridView = (GridView) findViewById(R.id.topGridView);
        topGridView.setOnItemClickListener(this);
        topAdapter = new MyCenterTopAdapter(this);
        topGridView.setAdapter(topAdapter);

        bottomGridView = (GridView) findViewById(R.id.bottomGridView);
        bottomGridView.setOnItemClickListener(this);
        bottomAdapter = new MyCenterBottomAdapter(this);
        bottomGridView.setAdapter(bottomAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlRight:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.topGridView) {
            if (position == 5 || position == 6 || !SettingUtils.isJavaInvalid()) {
                goWeb(topAdapter.getUrl(position), topAdapter.getItem(position));
            } else {
                Toast.makeText(this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (position < 5) {
                if (SettingUtils.isJavaInvalid()) {
                    Toast.makeText(this, "您暂没有权限，请与系统管理员联系!", Toast.LENGTH_SHORT).show();
                } else {
                    if (position == 1) {
                        startActivity(new Intent(this, EmployeeManagementActivity.class));
                    } else {
                        goWeb(bottomAdapter.getUrl(position), bottomAdapter.getItem(position));
                    }
                }
            } else {
                goWeb(bottomAdapter.getUrl(position), bottomAdapter.getItem(position));
            }

        }
    }

    private void goWeb(String url, String title) {
        WebActivity.startWeb(this, url, title);
    }
}
