package app.clicks;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.sp.activity.MusicActivity;

public final class ListRefreshPageListener implements ViewPager.h_2{

    public final MusicActivity activity;

    public ListRefreshPageListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {}

    @Override
    public final void b() {}

    /**
     * Only a value of 0 broadcasts "list_refresh". Every other value, and the other callbacks, do
     * nothing.
     */
    @Override
    public final void c(int i) {
        if (i == 0) {
            Intent intent = new Intent("list_refresh");
            activity.sendBroadcast(intent);
        }
    }
}
