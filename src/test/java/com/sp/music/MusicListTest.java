/*
 * Sorts the songs by artist through the song_sort_order preference, attaches MusicListFragment to
 * a bare activity and waits for its adapter. The grid then lists Charlie (Xu), alpha (Yan) and
 * Bravo (Zed). Tapping the last row plays Bravo and colours that row's title yellow.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.prology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player.ui.MusicListFragment;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
    @Test
    public void listShowsTheSongsInThePreferredOrderAndATapPlaysOne() throws Exception {
        MusicRig rig = new MusicRig();
        rig.prefs.edit().putString("song_sort_order", "artist_key").commit();
        rig.bind();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MusicListFragment fragment = new MusicListFragment();
        new FragmentManager(activity).attach(fragment, container);
        // The adapter fills after the attach. Up to 100 rounds of a 20 ms sleep plus a main-looper
        // idle, about 2 s in all, stop as soon as it has items.
        for (int i = 0; i < 100 && fragment.listAdapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        GridView list = (GridView) fragment.listView;
        assertEquals(3, list.getCount());
        TextView title = list.getChildAt(0).findViewById(R.id.tv_item_title);
        assertEquals("Charlie", title.getText().toString());
        assertEquals("Zed", ((TextView) list.getChildAt(2).findViewById(R.id.tv_item_artist)).getText().toString());

        list.getChildAt(2).performClick();
        rig.idle();
        // The service also has Bravo at index 2, so its song list follows the same artist order:
        // Xu, Yan, Zed.
        assertEquals(2, rig.service.position);
        assertEquals("Bravo", rig.title());
        TextView played = list.getChildAt(2).findViewById(R.id.tv_item_title);
        assertEquals(activity.getColor(R.color.yellow), played.getCurrentTextColor());
    }
}
