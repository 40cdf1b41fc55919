/*
 * Employee list screen that reloads from the server on every onResume, so returning from
 * EditEmployeeInfoActivity shows fresh data. The right title opens that editor in add mode with no
 * EmployeeInfo, and tapping a row opens it in update mode with that row's item. Deleting sends the
 * delete request and drops the row locally in the same step.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.adapter.EmployeeManagementAdapter;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.EmployeeInfo;
import com.dorlebex.sdb.bean.EmployeeListBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.JavaParamsUtils;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;
import com.dorlebex.sdb.widget.DividerItemDecoration;

/**
 * 类描述：员工管理
 */
public class EmployeeManagementActivity extends BaseTitleActivity implements EmployeeManagementAdapter.IonSlidingViewClickListener {

    private RecyclerView recyclerView;

    /**
     * Holds the rows: getData replaces them, and the delete path removes them by position.
     */
    private EmployeeManagementAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_management);
        setTitle("员工管理");
        setRightGone();
        setRightTitle("新增");
        setRightTitleListener(this);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmployeeManagementAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.item_bg));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate is what picks up adds, edits and deletes made on
        // other screens.
        getData();
    }

    private void getData() {
        // Sends no parameters. A failure is ignored, so the adapter keeps whatever rows it last
        // showed.
        OkUtils.getInstances().httpPost(this, JavaConstant.employeeList, null, new TypeToken<EntityObject<EmployeeListBean>>() {
        }.getType(), new ResultCallBackListener<EmployeeListBean>() {
            @Override
            public void onFailure(String errorId, String msg) {

            }

            @Override
            public void onSuccess(EntityObject<EmployeeListBean> response) {
                EmployeeListBean data = response.getData();
                // A reply without data also leaves the current rows untouched.
                if (data != null) {
                    adapter.setData(data.getEmployeeList());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                // A null info is fine here because EditEmployeeInfoActivity reads the "info" extra
                // only outside add mode.
                toEditInfo(EditEmployeeInfoActivity.TYPE_ADD,null);
                break;
        }
    }

    private void toEditInfo(int type,EmployeeInfo info){
        Intent intent = new Intent(this,EditEmployeeInfoActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("info",info);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        toEditInfo(EditEmployeeInfoActivity.TYPE_UPDATE,adapter.getItem(position));
    }

    /**
     * The row is removed at once, without waiting for the server reply. A failed delete, and the
     * next onResume, reload the server's list.
     */
    @Override
    public void onDeleteBtnClick(View view, int position) {
        // The item is read before removeData so the id belongs to the tapped row; after removal,
        // the same position would point at the next row.
        EmployeeInfo item = adapter.getItem(position);
        del(item.getEmployeeId());
        adapter.removeData(position);
        adapter.closeMenu();
    }

    /**
     * 删除员工
     */
    private void del(int employeeId){
        OkUtils.getInstances().httpPost(this, JavaConstant.employeeDel, JavaParamsUtils.getInstances().getEmployeeIdParam(employeeId),new TypeToken<EntityObject<String>>() {
        }.getType(), new ResultCallBackListener<String>() {
            @Override
            public void onFailure(String errorId, String msg) {
                // The row is already gone locally: say so and reload the server's list.
                Toast.makeText(EmployeeManagementActivity.this, msg, Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void onSuccess(EntityObject<String> response) {

            }
        });
    }
}
