package app.clicks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prology.R;

import adapter.FragmentsAdapter;
import app.player.ui.RemoteFragment;

public abstract class PagedActivity extends BaseMusicActivity {
    public FragmentsAdapter adapter;
    public ViewPager viewPager;

    /**
     * Must run after setContentView, which creates adapter and viewPager. The remote page is
     * appended last, so it is always the final page; onVolumeChanged depends on that.
     */
    public final void setupPager(int initialPagerItem) {
        final boolean hasRemote = viewState.remote.mode != 0;
        if (hasRemote)
            adapter.addFragment(new RemoteFragment());

        viewPager.setPageMargin(getResources().getInteger(R.integer.viewpager_margin_width));
        viewPager.setPageMarginDrawable(R.drawable.shape_view_pager_margin);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive while swiping.
        viewPager.setOffscreenPageLimit(adapter.getPageCount());
        viewPager.setCurrentItem(initialPagerItem);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onVolumeChanged() {
        final boolean hasRemote = viewState.remote.mode != 0;
        // On the last page the volume screen is not opened
        if (hasRemote && viewPager.getCurrentItem() == adapter.getPageCount() - 1)
            return;
        openVolumeActivity();
    }

    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        adapter = new FragmentsAdapter(mFragments.mHost.mFragmentManager);
        viewPager = findViewById(R.id.vp_content);
    }
}
