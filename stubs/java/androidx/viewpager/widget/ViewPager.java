/*
 * Touch handling only watches for flings, so a page cannot be dragged part way, and positionOffset
 * is always 0.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.viewpager.widget.ViewPager: shows its adapter's (PagerAdapter) pages one at a time. Pages
 * within the offscreen limit of the current one are instantiated, the others destroyed; only the current page's
 * view is visible. setCurrentItem (or a horizontal fling) switches and tells the page-change listeners.
 * The page margin (gap and its drawable) only shows while pages slide; this stand-in switches at once, so it keeps
 * them without drawing them.
 */
public class ViewPager extends FrameLayout {
    public List<OnPageChangeListener> mOnPageChangeListeners;

    public PagerAdapter adapter;
    public int currentItem;
    public int offscreenPageLimit = 1;
    public int pageMargin;
    public Drawable pageMarginDrawable;
    /** Instantiated pages by position: what adapter.instantiateItem returned. */
    public final SparseArray<Object> pages = new SparseArray<>();

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public final GestureDetector flingDetector;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                int target = currentItem + (velocityX < 0 ? 1 : -1);
                if (adapter == null || target < 0 || target >= adapter.getCount())
                    return false;
                // The library reports SCROLL_STATE_DRAGGING before settling on a touch; this stub
                // skips it, and both state changes arrive within the one fling call.
                dispatchScrollState(SCROLL_STATE_SETTLING);
                setCurrentItem(target);
                dispatchScrollState(SCROLL_STATE_IDLE);
                return true;
            }
        });
    }

    /** Tells the listeners' onPageScrollStateChanged when a fling starts and ends. */
    public void dispatchScrollState(int state) {
        if (mOnPageChangeListeners != null)
            for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners))
                listener.onPageScrollStateChanged(state);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null)
            for (int i = 0; i < pages.size(); i++)
                this.adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
        pages.clear();
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(limit, 1);
        populate();
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
    }

    public void setPageMarginDrawable(int resId) {
        pageMarginDrawable = getContext().getDrawable(resId);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null)
            mOnPageChangeListeners = new ArrayList<>();
        mOnPageChangeListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Switches to the page; listeners hear onPageScrolled and, when the page changes, onPageSelected. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (mOnPageChangeListeners == null)
            return;
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            // onPageScrolled goes out even when the item is unchanged, unlike the library, which
            // returns early then without telling listeners once pages exist.
            listener.onPageScrolled(item, 0f, 0);
            if (changed)
                listener.onPageSelected(item);
        }
    }

    public void populate() {
        if (adapter == null)
            return;
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            boolean keep = Math.abs(position - currentItem) <= offscreenPageLimit;
            Object page = pages.get(position);
            if (keep && page == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            } else if (!keep && page != null) {
                pages.remove(position);
                adapter.destroyItem(this, position, page);
            }
        }
        Object current = pages.get(currentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        // Never intercepts, unlike the library, which takes the touch stream from its children
        // once a horizontal drag starts.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return true;
    }

    /** Stand-in for ViewPager.OnPageChangeListener. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
