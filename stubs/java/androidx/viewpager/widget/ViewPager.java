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
 * Stands in for androidx.viewpager.widget.ViewPager: shows its adapter's (c1.a_2) pages one at a time. Pages
 * within the offscreen limit of the current one are instantiated, the others destroyed; only the current page's
 * view is visible. setCurrentItem (or a horizontal fling) switches and tells the page-change listeners (field Q).
 * The page margin (gap and its drawable) only shows while pages slide; this stand-in switches at once, so it keeps
 * them without drawing them.
 */
public class ViewPager extends FrameLayout {
    /** Page-change listeners (mOnPageChangeListeners). */
    public List<h_2> Q;

    public c1.a_2 adapter;
    public int currentItem;
    public int offscreenPageLimit = 1;
    public int pageMargin;
    public Drawable pageMarginDrawable;
    /** Instantiated pages by position: what adapter.d returned. */
    public final SparseArray<Object> pages = new SparseArray<>();

    public final GestureDetector flingDetector;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                int target = currentItem + (velocityX < 0 ? 1 : -1);
                if (adapter == null || target < 0 || target >= adapter.c())
                    return false;
                dispatchScrollState();
                setCurrentItem(target);
                dispatchScrollState();
                return true;
            }
        });
    }

    /** Called with a(), the listeners' onPageScrollStateChanged, when a fling starts and ends. */
    public void dispatchScrollState() {
        if (Q != null)
            for (h_2 listener : new ArrayList<>(Q))
                listener.a();
    }

    public void setAdapter(c1.a_2 adapter) {
        if (this.adapter != null)
            for (int i = 0; i < pages.size(); i++)
                this.adapter.a(this, pages.valueAt(i));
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

    public void addOnPageChangeListener(h_2 listener) {
        if (Q == null)
            Q = new ArrayList<>();
        Q.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Switches to the page; listeners hear b() (onPageScrolled) and, when the page changes, c(item) (onPageSelected). */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.c() <= 0)
            return;
        item = Math.max(0, Math.min(item, adapter.c() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (Q == null)
            return;
        for (h_2 listener : new ArrayList<>(Q)) {
            listener.b();
            if (changed)
                listener.c(item);
        }
    }

    public void populate() {
        if (adapter == null)
            return;
        int count = adapter.c();
        for (int position = 0; position < count; position++) {
            boolean keep = Math.abs(position - currentItem) <= offscreenPageLimit;
            Object page = pages.get(position);
            if (keep && page == null) {
                pages.put(position, adapter.d(this, position));
            } else if (!keep && page != null) {
                pages.remove(position);
                adapter.a(this, page);
            }
        }
        Object current = pages.get(currentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && adapter.e(child, current) ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Stands in for ViewPager.OnPageChangeListener (obfuscated): a() = onPageScrollStateChanged,
     * b() = onPageScrolled, c(position) = onPageSelected.
     */
    public interface h_2 {
        void a();

        void b();

        void c(int position);
    }
}
