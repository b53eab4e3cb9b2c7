package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for androidx.fragment.app.FragmentPagerAdapter, the base of the app's pager adapter of fragments:
 * each page is the fragment getItem gives, shown in the pager through the fragment manager; a page the pager
 * lets go is detached (view down, fragment kept).
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    public final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        manager.detach((Fragment) page);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        manager.attach(fragment, container);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return ((Fragment) page).view == view;
    }
}
