/*
 * Builds a menu from two parallel string-array resources, titles and relative URLs, matched by
 * index. The public constructor loads the top menu's arrays, and the protected one lets subclasses
 * supply others. getView shows each title with a drawable looked up by position, while getUrl
 * turns a row into a full address by prefixing WebConstant.base.
 */
package com.dorlebex.sdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.http.WebConstant;

/**
 * 我的页面上方的菜单
 */
public class MyCenterTopAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    private final String[] urls;

    public MyCenterTopAdapter(Context context) {
        this(context, R.array.myCenterTopTitles, R.array.myCenterTopUrls);
    }

    /**
     * Both arrays are read once here; getCount follows titles, so urls needs at least as many
     * entries for getUrl to stay in range.
     */
    protected MyCenterTopAdapter(Context context, int titlesId, int urlsId) {
        this.context = context;
        titles = context.getResources().getStringArray(titlesId);
        urls = context.getResources().getStringArray(urlsId);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    /**
     * No separator is added, so each relative entry must already fit onto the end of
     * WebConstant.base.
     */
    public String getUrl(int position) {
        return WebConstant.base + urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Holder reuse: the row is inflated and its views looked up once, then recycled rows fetch
        // them back from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_service, null);
            mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Icons are named by row position, so row 2 loads icon_service_2; subclasses inherit this,
        // so the bottom menu's rows look up the same icon names as the top menu's.
        mViewHolder.title.setText(getItem(position));
        //没有对应图标时 id 为 0，图片清空
        mViewHolder.image.setImageResource(context.getResources().getIdentifier("icon_service_" + position, "drawable", "com.dorlebex.sdb"));

        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView title;
    }
}
