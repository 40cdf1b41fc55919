/*
 * A row that scrolls sideways to reveal a delete button and snaps fully open or fully closed when
 * the finger lifts. onMeasure takes the delete view's width as the open distance. onTouchEvent
 * tells the listener about presses and drags, and on release changeScrollx chooses open or closed.
 * A layout change snaps the row shut.
 */
package com.dorlebex.sdb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dorlebex.sdb.R;

/**
 * 侧滑显示删除按钮的条目
 */
public class SlidingButtonView extends HorizontalScrollView {

    private TextView mTextView_Delete;
    //删除按钮的宽度，即菜单能滑出的距离
    private int mScrollWidth;
    private IonSlidingButtonListener mIonSlidingButtonListener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is looked up once, but its width is read again on each measure, so the open
        // distance follows later size changes.
        if (mTextView_Delete == null) {
            mTextView_Delete = (TextView) findViewById(R.id.tv_delete);
        }
        if (mTextView_Delete != null) {
            mScrollWidth = mTextView_Delete.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            //布局变化时回到关闭状态
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIonSlidingButtonListener != null) {
                    // The listener can react as soon as this row is touched or dragged, before the
                    // scroll itself is handled below.
                    mIonSlidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The default handling runs first so the release is processed, then the snap below
                // decides where the scroll settles; returning true marks the event as consumed.
                super.onTouchEvent(ev);
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手时根据滑动距离打开或关闭菜单
     */
    private void changeScrollx() {
        // The row opens only when scrolled past half the button width: with mScrollWidth 200,
        // scrollX 120 opens to 200, while 100 closes.
        if (getScrollX() > mScrollWidth / 2) {
            smoothScrollTo(mScrollWidth, 0);
            if (mIonSlidingButtonListener != null) {
                mIonSlidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            closeMenu();
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
