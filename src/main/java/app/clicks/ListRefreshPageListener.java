/*
 * Page listener for a MusicActivity pager that broadcasts a "list_refresh" intent when the first
 * page is selected and ignores scroll events.
 */
package app.clicks;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.sp.activity.MusicActivity;

public final class ListRefreshPageListener implements ViewPager.OnPageChangeListener{

    public final MusicActivity activity;

    public ListRefreshPageListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int i) {
        // Other pages send nothing, and each later return to page 0 sends another broadcast.
        if (i == 0) {
            Intent intent = new Intent("list_refresh");
            activity.sendBroadcast(intent);
        }
    }
}
