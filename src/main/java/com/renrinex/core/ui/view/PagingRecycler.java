/*
 * Makes a RecyclerView page one item at a time: a touch-down records the centered item, and a
 * horizontal fling becomes a smooth scroll to at most one item beyond it. Both scroll methods save
 * the current position and the requested target, then hand that pair to every registered
 * OnPageChangedListener. getCurrentPosition reads the child nearest the center and falls back to
 * the last requested target when that lookup is negative. Flings and position queries dereference
 * the layout manager, so one must be set first.
 */
package com.renrinex.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PagingRecycler extends RecyclerView {

    public static final boolean DEBUG = false;

    float minSlideDistance;
    Context context;


    /**
     * Called synchronously from inside the scroll call with the saved start and the requested
     * target, before any animation has run.
     */
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    // The trigger offset is the fraction of a page the user must swipe before the item changes.
    private float mTriggerOffset = 0.25f;

    // The fling factor is how much the fling velocity counts toward changing the item.
    private float mFlingFactor = 0.75f;

    /**
     * Centered item captured on each ACTION_DOWN, -1 before the first touch; adjustPositionX steps
     * from it, not from where the fling ends.
     */
    private int mPositionOnTouchDown = -1;

    private int mSmoothScrollTargetPosition = RecyclerView.NO_POSITION;

    /**
     * Start position reported to listeners. Each smoothScrollToPosition or scrollToPosition call
     * records it afresh.
     */
    private int mPositionBeforeScroll = -1;

    /**
     * Created on first add; a listener added twice is called twice, and each remove drops one
     * entry.
     */
    private List<OnPageChangedListener> mOnPageChangedListeners;

    private boolean enabled = true;

    @Override
    public int getMaxFlingVelocity() {
        return super.getMaxFlingVelocity();
    }

    @Override
    public int getMinFlingVelocity() {
        return super.getMinFlingVelocity();
    }

    public PagingRecycler(Context context) {
        this(context, null);
        this.context = context;
    }

    public PagingRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public PagingRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);

        minSlideDistance = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Each call records the start, so listeners hear the page that was current.
        mPositionBeforeScroll = getCurrentPosition();
        mSmoothScrollTargetPosition = position;
        super.smoothScrollToPosition(position);
        // The target is not range-checked here, unlike in scrollToPosition; adjustPositionX clamps
        // its own targets before calling.
        if(mOnPageChangedListeners != null) {
                for(OnPageChangedListener listener : mOnPageChangedListeners) {
                    if(listener != null) {
                        listener.OnPageChanged(mPositionBeforeScroll, mSmoothScrollTargetPosition);
                    }
                }
        }
    }




    /**
     * Runs only when RecyclerView accepted the fling and the layout scrolls horizontally; vertical
     * flings keep the default motion.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean isFling = super.fling(velocityX, velocityY);
        if(isFling) {
            if(getLayoutManager().canScrollHorizontally()) {
                adjustPositionX(velocityX);
            }
        }
        return isFling;
    }


    /**
     * getFlingCount turns velocity into pages, clamped to -1..1 so a fling moves at most one item
     * from the touch-down item, and a count of 0 snaps to the item now centered. Example: down on
     * item 5 with a count of 2 clamps to 1, giving target 6.
     */
    protected void adjustPositionX(int velocityX) {
        int childCount = getChildCount();
        if (childCount > 0) {
            int currentPosition = ViewUtils.getCenterXChildPosition(this);

            int flingCount = getFlingCount(velocityX, getWidth() - getPaddingLeft() - getPaddingRight());
            flingCount = Math.max(-1, Math.min(1, flingCount));
            int targetPosition = flingCount != 0 ? (mPositionOnTouchDown + flingCount) : currentPosition;
            targetPosition = Math.min(Math.max(targetPosition, 0), getItemCount() - 1);
            smoothScrollToPosition(safeTargetPosition(targetPosition, getItemCount()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN && getLayoutManager() != null) {
            mPositionOnTouchDown = getLayoutManager().canScrollHorizontally() ? ViewUtils.getCenterXChildPosition(this) : ViewUtils.getCenterYChildPosition(this);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void scrollToPosition(int position) {
        mPositionBeforeScroll = getCurrentPosition();
        mSmoothScrollTargetPosition = position;
        super.scrollToPosition(position);

        if(mSmoothScrollTargetPosition >= 0 && mSmoothScrollTargetPosition < getItemCount()) {
            if(mOnPageChangedListeners != null) {
                for(OnPageChangedListener listener : mOnPageChangedListeners) {
                    if(listener != null) {
                        // Reports the requested target: the layout that centers it has not run yet.
                        listener.OnPageChanged(mPositionBeforeScroll, mSmoothScrollTargetPosition);
                    }
                }
            }
        }
    }


    /**
     * Needs a layout manager; it uses the horizontal or vertical center according to the layout's
     * scroll direction.
     */
    public int getCurrentPosition() {
        int position = getLayoutManager().canScrollHorizontally() ? ViewUtils.getCenterXChildPosition(this) : ViewUtils.getCenterYChildPosition(this);
        if (position < 0) {
            position = mSmoothScrollTargetPosition;
        }
        return position;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if(mOnPageChangedListeners == null) {
            mOnPageChangedListeners = new ArrayList<>();
        }
        mOnPageChangedListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        if(mOnPageChangedListeners != null) {
            mOnPageChangedListeners.remove(listener);
        }
    }

    public void clearOnPageChangedListeners() {
        if(mOnPageChangedListeners != null) {
            mOnPageChangedListeners.clear();
        }
    }


    /**
     * With factor 0.75, trigger 0.25 and a 1000 px content width: 400 px/s gives ceil(0.3 - 0.25)
     * = 1, 300 px/s gives ceil(-0.025) = 0, and 3000 px/s gives 2; a negative velocity negates the
     * count.
     */
    private int getFlingCount(int velocity, int size) {
        if (velocity == 0) {
            return 0;
        }
        int direction = velocity > 0 ? 1 : -1;
        return (int) (direction * Math.ceil((velocity * direction * mFlingFactor / size) - mTriggerOffset));
    }

    // Fixed number of pages.
    private int getItemCount() {
        return 611;
    }

    /**
     * Example with itemCount 10: -3 becomes 0, 12 becomes 9, and 4 stays 4.
     */
    private int safeTargetPosition(int targetPosition, int itemCount) {
        if(targetPosition < 0) {
            targetPosition = 0;
        }
        else if(targetPosition >= itemCount) {
            targetPosition = itemCount - 1;
        }
        return targetPosition;
    }
}
