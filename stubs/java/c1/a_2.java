package c1;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for androidx.viewpager.widget.PagerAdapter (obfuscated): a(container, page) = destroyItem,
 * c() = getCount, d(container, position) = instantiateItem, e(view, page) = isViewFromObject.
 */
public abstract class a_2 {
    public abstract void a(ViewGroup container, Object page);

    public abstract int c();

    public abstract Object d(ViewGroup container, int position);

    public abstract boolean e(View view, Object page);
}
