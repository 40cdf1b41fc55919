/*
 * Shows one line of a string list at a time and, while auto scroll is on, moves to the next line
 * on a timer with a vertical slide. A handler message loop drives it: startAutoScroll shows the
 * current line at once and queues a message; each message advances currentId, shows that line and
 * queues the next; stopAutoScroll removes the queued message. makeView builds the two TextViews
 * the switcher alternates between from the stored size, padding and colour, and a click reports
 * the index of the line on screen.
 */
package com.dorlebex.sdb.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的单行文字轮播
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int FLAG_START_AUTO_SCROLL = 0;

    private Context mContext;
    private float mTextSize = 16;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    private long textStillTime = 3000;
    private ArrayList<String> textList = new ArrayList<String>();
    //当前显示的行，-1表示没有显示
    private int currentId = -1;
    private boolean autoScroll = false;
    private OnItemClickListener itemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The range check stops a click from reporting an index while nothing is shown, or
            // after the list has shrunk.
            if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                itemClickListener.onItemClick(currentId);
            }
        }
    };

    /**
     * Created without a looper argument, so messages run on the thread that built the view, which
     * is where setText is then called.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_START_AUTO_SCROLL:
                    //切换到下一行，到最后一行后回到第一行
                    if (textList.size() > 0) {
                        // Wraps to the start: with three lines, index 2 becomes 0. The modulo also
                        // brings an index left out of range by a shrunk list back inside it.
                        currentId = (currentId + 1) % textList.size();
                        setText(textList.get(currentId));
                    } else {
                        currentId = -1;
                        setCurrentText("");
                    }
                    // The message is queued again on each tick, so the loop runs until
                    // stopAutoScroll removes it.
                    handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, textStillTime);
                    break;
            }
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFactory(this);
        setOnClickListener(clickListener);
    }

    /**
     * 设置数据，列表可以在外部原地修改
     */
    public void setTextList(ArrayList<String> titles) {
        // Keeps the caller's list rather than a copy, so later edits to it appear on the next
        // tick; null becomes an empty list.
        textList = titles == null ? new ArrayList<String>() : titles;
        //滚动中且还没有显示内容时，立即显示第一行
        if (autoScroll && currentId < 0 && textList.size() > 0) {
            startAutoScroll();
        }
    }

    /**
     * 设置文字大小(sp)、内边距(px)和颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        // Only the switcher's existing TextViews are updated here; views made later read the
        // stored fields in makeView.
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(mTextSize);
            t.setPadding(mPadding, mPadding, mPadding, mPadding);
            t.setTextColor(this.textColor);
        }
    }

    /**
     * 设置每行停留时长
     */
    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    /**
     * 设置进入和退出动画时长
     */
    public void setAnimTime(long animDuration) {
        // Incoming text starts one own height below and slides up into place, while outgoing text
        // slides one height up out of view.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(mTextSize);
        t.setClickable(true);
        // The TextView is clickable and so takes the click itself; giving it the same listener
        // lets its clicks reach the item callback.
        t.setOnClickListener(clickListener);
        return t;
    }

    /**
     * 开始滚动：先显示当前行，之后每隔停留时长切换到下一行
     */
    public void startAutoScroll() {
        autoScroll = true;
        // Clears any queued tick first, so repeated calls never run two loops at once.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        if (textList.size() > 0) {
            if (currentId < 0 || currentId >= textList.size()) {
                currentId = 0;
            }
            setCurrentText(textList.get(currentId));
        } else {
            currentId = -1;
            setCurrentText("");
        }
        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, textStillTime);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        autoScroll = false;
        // currentId is kept, so a later start resumes on the same line.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
