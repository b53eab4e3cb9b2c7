/*
 * Binds a MusicRig and checks three things. PlayerUtils.appState.service, appState.musicService
 * and MusicServiceHolder.service all hold the bound service. The songs, added as Bravo, alpha,
 * Charlie, come out in title order with alpha first despite its lower-case letter. Unbinding the
 * controller makes the service stop itself.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player.PlayerUtils;
import music.player.MusicServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceBindTest {
    @Test
    public void boundServiceGetsTheSortedSongsAndStopsWhenUnbound() throws Exception {
        MusicRig rig = new MusicRig().bind();

        assertSame(rig.service, PlayerUtils.appState.service);
        assertSame(rig.service, PlayerUtils.appState.musicService);
        assertSame(rig.service, MusicServiceHolder.service);
        assertEquals("alpha", rig.service.songs.get(0).title);
        assertEquals("Bravo", rig.service.songs.get(1).title);
        assertEquals("Charlie", rig.service.songs.get(2).title);

        rig.controller.unbind();
        assertTrue(shadowOf(rig.service).isStoppedBySelf());
    }
}
