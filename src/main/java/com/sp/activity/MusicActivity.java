/*
 * Shows Bluetooth music as two pager pages, the list first and then the player. A
 * ListRefreshPageListener is attached to the pager before setupPager runs.
 */
package com.sp.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.clicks.ListRefreshPageListener;
import app.clicks.PagedActivity;

import app.player.ui.MusicFragment;
import app.player.ui.MusicListFragment;

import com.prology.R;

import java.util.ArrayList;

public class MusicActivity extends PagedActivity {
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        
        title = getString(R.string.title_bt_music);
        
        requestCode = 56;
        
        adapter.addFragment(new MusicListFragment());
        
        adapter.addFragment(new MusicFragment());
        
        ViewPager pager = viewPager;
        ListRefreshPageListener pageListener = new ListRefreshPageListener(this);
        // The listener is added directly to the pager's listener list, which may still be null, so
        // the list is created first or the add would throw.
        if (pager.mOnPageChangeListeners == null) {
            pager.mOnPageChangeListeners = new ArrayList<>();
        }
        pager.mOnPageChangeListeners.add(pageListener);
        
        // Passes 1 here, where the one-page media and radio screens pass 0.
        setupPager(1);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    
}
