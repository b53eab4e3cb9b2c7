/*
 * Hands a view pager its pages from a list that addFragment appends to: the count is the list's
 * size and page n is the nth fragment added.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The source screens' pages: one fragment a page, in the order they were added. */
public final class FragmentsAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();

    public FragmentsAdapter(FragmentManager manager) {
        super(manager);
    }

    public final void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public final int getPageCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // position runs 0..getCount()-1 as the pager asks; any other value throws
        // IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return getPageCount();
    }
}
