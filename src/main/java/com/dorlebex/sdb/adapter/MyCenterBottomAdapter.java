/*
 * Reuses the top menu adapter unchanged, feeding it the bottom menu's title and URL string arrays
 * instead.
 */
package com.dorlebex.sdb.adapter;

import android.content.Context;

import com.dorlebex.sdb.R;

/**
 * 我的页面下方的菜单
 */
public class MyCenterBottomAdapter extends MyCenterTopAdapter {

    public MyCenterBottomAdapter(Context context) {
        super(context, R.array.myCenterBottomTitles, R.array.myCenterBottomUrls);
    }
}
