/*
 * All four methods are abstract here, unlike the library, where instantiateItem and destroyItem
 * have default bodies.
 */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.viewpager.widget.PagerAdapter, with the members a ViewPager calls.
 */
public abstract class PagerAdapter {
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);
}
