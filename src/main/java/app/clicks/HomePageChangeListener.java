/*
 * Keeps HomeActivity's two-page indicator image in step with the ViewPager. Selecting page 0 or 1
 * sets the matching indicator drawable, any other page index leaves the image as it was, and
 * scroll callbacks are ignored.
 */
package app.clicks;

import androidx.viewpager.widget.ViewPager;

import com.prology.R;
import com.sp.activity.HomeActivity;

public final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;

    public HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                activity.pageIndicator.setImageResource(R.drawable.ic_page_indicate_1_2);
                break;
            case 1:
                activity.pageIndicator.setImageResource(R.drawable.ic_page_indicate_2_2);
                break;
        }
    }

}
