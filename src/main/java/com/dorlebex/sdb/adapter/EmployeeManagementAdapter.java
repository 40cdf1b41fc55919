/*
 * Binds a list of employee records to swipeable rows in a RecyclerView, each showing avatar, name,
 * role label and phone, with a delete button on the sliding part. The adapter also listens to
 * every row's SlidingButtonView: it remembers the row that last reported its menu open, and closes
 * it when a different row is touched or when any row's content is tapped. Item taps and delete
 * taps are passed on, with the holder's current layout position, to the
 * IonSlidingViewClickListener given at construction. setData replaces the list, while addData and
 * removeData change it in place; each call refreshes the whole list.
 */
package com.dorlebex.sdb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.bean.EmployeeInfo;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.widget.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeManagementAdapter extends RecyclerView.Adapter<EmployeeManagementAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context mContext;
    /**
     * Row whose menu last reported open, or null when none is open; menuIsOpen tests only this
     * field.
     */
    private SlidingButtonView mMenu = null;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;

    /**
     * Starts empty. setData swaps in the caller's list itself, and addData and removeData then
     * change that list directly.
     */
    private List<EmployeeInfo> list;

    public EmployeeManagementAdapter(Context mContext, IonSlidingViewClickListener listener) {
        this.mContext = mContext;
        this.mIDeleteBtnClickListener = listener;
        this.list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // setData may store null, so a null list counts as zero rows here.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        EmployeeInfo info = list.get(position);
        Glide.with(mContext).load(info.getEmployeeImageUrl()).placeholder(R.color.color_f5f5f5).into(holder.avatar);
        holder.name.setText(info.getEmployeeName());
        String type = info.getEmployeeType();
        // Role code "3" and "2" each get their own label (water delivery worker, employee); any
        // other value falls back to the store owner label.
        if (type.equals("3")) {
            holder.work.setText("送水工");
        } else if (type.equals("2")) {
            holder.work.setText("员工");
        } else {
            holder.work.setText("店主");
        }
        holder.phone.setText(info.getPhone());

        //设置内容布局的宽为屏幕宽度
        holder.layout_content.getLayoutParams().width = CommonUtils.getScreenWidth(mContext);

        // A tap on the content while a menu is open only closes that menu and is not reported;
        // with no menu open it becomes an item click.
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it matches the row's current place after removals.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(v, n);
                }
            }
        });
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                // Removal is left to the listener; it can call removeData with this index.
                mIDeleteBtnClickListener.onDeleteBtnClick(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_employee, parent, false);
        return new MyViewHolder(view);
    }

    public void setData(List<EmployeeInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(EmployeeInfo info) {
        this.list.add(info);
        notifyDataSetChanged();
    }

    /**
     * Removes by index. The full refresh rebinds every row, so the positions the click listeners
     * read stay in step.
     */
    public void removeData(int position) {
        this.list.remove(position);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public ImageView avatar;
        public TextView work;
        public TextView name;
        public TextView phone;
        public ViewGroup layout_content;


        /**
         * The inflated root view must be a SlidingButtonView: the constructor casts it and
         * registers this adapter to hear its open and touch events.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            work = (TextView) itemView.findViewById(R.id.work);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(EmployeeManagementAdapter.this);
        }
    }

    //删除按钮点击和条目点击的监听
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnClick(View view, int position);
    }

    public EmployeeInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the newly opened row so a later touch elsewhere can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on any row other than the open one closes the open menu. A touch on the open row
        // itself leaves it open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Precondition: a menu is open. Callers check menuIsOpen first, since mMenu is
        // dereferenced here.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
