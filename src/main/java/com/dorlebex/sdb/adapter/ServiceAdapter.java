/*
 * Supplies list rows for service entries built from two resource string arrays, one of titles and
 * one of URL paths, matched by index. Each entry starts with a badge count of zero. getView reuses
 * rows through a ViewHolder stored in the view tag, shows the badge only when its count is
 * positive, and loads each icon from a drawable whose name is built from the row position. setData
 * swaps in a whole new list and refreshes.
 */
package com.dorlebex.sdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private final Context context;
    private List<ServiceBean> data;

    public ServiceAdapter(Context context) {
        this.context = context;

        String[] serviceTitles = context.getResources().getStringArray(R.array.serviceTitles);
        String[] serviceUrls = context.getResources().getStringArray(R.array.serviceUrls);

        data = new ArrayList<>();

        // Runs over the titles. serviceUrls needs at least as many entries, since it is read with
        // the same index.
        for (int i = 0; i < serviceTitles.length; i++) {
            ServiceBean item = new ServiceBean();
            item.setHint(0);
            item.setTitle(serviceTitles[i]);
            // Each URL is the fixed prefix followed by the resource path at the same index, e.g.
            // path "p" gives the prefix plus "p".
            item.setUrl("https://app-host.example/src/#/" + serviceUrls[i]);
            data.add(item);
        }
    }

    public List<ServiceBean> getData() {
        return data;
    }

    public void setData(List<ServiceBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ServiceBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_service, null);
            mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            mViewHolder.redDotHint = (TextView) convertView.findViewById(R.id.redDotHint);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ServiceBean item = getItem(position);
        mViewHolder.title.setText(item.getTitle());
        int hint = item.getHint();
        // Shows the count as text. For example, hint 3 shows "3".
        mViewHolder.redDotHint.setText(hint + "");
        // INVISIBLE rather than GONE, so the badge keeps its space and the row layout does not
        // shift.
        mViewHolder.redDotHint.setVisibility(hint > 0 ? View.VISIBLE : View.INVISIBLE);
        // Icons depend on position, not on the item, e.g. row 2 loads drawable "icon_service_2".
        // Reordering data therefore keeps icons in their old places.
        mViewHolder.image.setImageResource(context.getResources().getIdentifier("icon_service_" + position, "drawable", "com.dorlebex.sdb"));

        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView redDotHint;
    }

}
