/*
 * Shows the playback sequence controls (repeat modes, random modes and intro) and redraws their
 * icons from one of two sources. When viewState.info.mainView is 5, repeat and shuffle state comes
 * from PlayerUtils, and the title, chapter, folder, random-folder and intro buttons are hidden.
 * Otherwise state comes from viewState.mediaState.currentInfo(), whose support flags decide which
 * buttons are hidden. Icons are refreshed in onStart, on SequenceListener callbacks and on the
 * repeat and shuffle broadcasts caught by modeReceiver. The listener and the receiver are both
 * registered in onCreate and released in onDestroy.
 */
package com.sp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;
import app.player.PlayerUtils;

import com.prology.R;

public class SequenceActivity extends ConfiguredActivity implements CallbackRegistry.SequenceListener {
    public static final int DEFAULT_MODE = 0;

    public ImageButton repeatOffButton;
    public ImageButton repeatAllButton;
    public ImageButton repeatOneButton;
    public ImageButton repeatTitleButton;
    public ImageButton repeatChapterButton;
    public ImageButton repeatFolderButton;
    public ImageButton randomAllButton;
    public ImageButton randomFolderButton;
    public ImageButton introButton;

    /**
     * Catches repeat and shuffle broadcasts and redraws both icon groups, since either action can
     * change what the local-player mode shows.
     */
    public final BroadcastReceiver modeReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Guards the equals calls below, which would throw on a null action.
            if (intent.getAction() == null)
                return;

            if (
                intent.getAction().equals("com.android.music.repeat_mode_changed")
                    || intent.getAction().equals("com.android.music.shuffle_mode_changed")
            ) {
                SequenceActivity.this.updateRepeatIcons();
                SequenceActivity.this.updateRandomIcons();
            }
        }
    };

    /**
     * One dispatcher is shared by the layout and all nine buttons set up in onCreate.
     */
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 8);

    @Override
    public final void onRandomChanged() {
        SequenceActivity.this.updateRandomIcons();
    }

    @Override
    public final void onIntroChanged() {
        SequenceActivity.this.updateIntroIcon();
    }

    /**
     * A full sync can change both the mode and the support flags, so visibility is recomputed
     * before every icon group is redrawn.
     */
    @Override
    public final void onSyncSequenceChanged() {
        SequenceActivity.this.updateVisibility();
        SequenceActivity.this.updateRepeatIcons();
        SequenceActivity.this.updateRandomIcons();
        SequenceActivity.this.updateIntroIcon();
    }

    @Override
    public final void onRepeatChanged() {
        SequenceActivity.this.updateRepeatIcons();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_sequence);

        final View configLayout = this.findViewById(R.id.ll_sequence);
        configLayout.setOnClickListener(this.clickListener);
        this.repeatOffButton = this.findViewById(R.id.ib_repeat_off);
        this.repeatOffButton.setOnClickListener(this.clickListener);
        this.repeatAllButton = this.findViewById(R.id.ib_repeat_all);
        this.repeatAllButton.setOnClickListener(this.clickListener);
        this.repeatOneButton = this.findViewById(R.id.ib_repeat_one);
        this.repeatOneButton.setOnClickListener(this.clickListener);
        this.repeatTitleButton = this.findViewById(R.id.ib_repeat_title);
        this.repeatTitleButton.setOnClickListener(this.clickListener);
        this.repeatChapterButton = this.findViewById(R.id.ib_repeat_chapter);
        this.repeatChapterButton.setOnClickListener(this.clickListener);
        this.repeatFolderButton = this.findViewById(R.id.ib_repeat_folder);
        this.repeatFolderButton.setOnClickListener(this.clickListener);
        this.randomAllButton = this.findViewById(R.id.ib_random_all);
        this.randomAllButton.setOnClickListener(this.clickListener);
        this.randomFolderButton = this.findViewById(R.id.ib_random_folder);
        this.randomFolderButton.setOnClickListener(this.clickListener);
        this.introButton = this.findViewById(R.id.ib_intro);
        this.introButton.setOnClickListener(this.clickListener);
        // Visibility is applied here and again in onSyncSequenceChanged, but not on every onStart.
        this.updateVisibility();
        // Registered after the buttons are looked up, because each callback redraws them;
        // onDestroy removes it together with the receiver.
        this.deviceManager.callbacks.sequenceListeners.add(this);

        // These are the same two actions that modeReceiver checks for, so only such intents reach
        // it.
        IntentFilter modeFilter = new IntentFilter();
        modeFilter.addAction("com.android.music.repeat_mode_changed");
        modeFilter.addAction("com.android.music.shuffle_mode_changed");
        modeFilter = new IntentFilter(modeFilter);
        this.registerReceiver(this.modeReceiver, modeFilter);
    }

    @Override
    public final void onDestroy() {
        this.deviceManager.callbacks.sequenceListeners.remove(this);
        this.unregisterReceiver(this.modeReceiver);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Icons are redrawn on every start, so they match the current state whenever the activity
        // becomes visible.
        this.updateRepeatIcons();
        this.updateRandomIcons();
        this.updateIntroIcon();
    }

    /**
     * Sends the device's current repeatMode through sendSetting with the values 137 and 3.
     */
    public final void sendRepeatSetting() {
        this.deviceManager.sendSetting(137, 3, this.viewState.mediaState.currentInfo().repeatMode);
    }

    // Mode 5 is driven by the local player rather than the device
    public final boolean isSpecialMode() {
        return this.viewState.info.mainView == 5;
    }

    public final void updateVisibility() {
        // In mode 5 the device support flags are not consulted at all; the early return skips
        // them.
        if (isSpecialMode()) {
            this.repeatTitleButton.setVisibility(View.GONE);
            this.repeatChapterButton.setVisibility(View.GONE);
            this.repeatFolderButton.setVisibility(View.GONE);
            this.randomFolderButton.setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.ll_intro_divider)).setVisibility(View.GONE);
            this.introButton.setVisibility(View.GONE);
            return;
        }

        // Each flag can only hide its button here; a true flag leaves the button as it already is.
        if (!this.viewState.mediaState.currentInfo().supportRepeatOff)
            this.repeatOffButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRepeatAll)
            this.repeatAllButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRepeatOne)
            this.repeatOneButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRepeatTitle)
            this.repeatTitleButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRepeatChapter)
            this.repeatChapterButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRepeatFolder)
            this.repeatFolderButton.setVisibility(View.GONE);

        // The random divider is hidden only when both random buttons are. With supportRandomAll
        // true and supportRandomFolder false, the divider stays and only the folder button is
        // hidden.
        if (
            !this.viewState.mediaState.currentInfo().supportRandomAll
                && !this.viewState.mediaState.currentInfo().supportRandomFolder
        ) ((LinearLayout) this.findViewById(R.id.ll_random_divider)).setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRandomAll)
            this.randomAllButton.setVisibility(View.GONE);

        if (!this.viewState.mediaState.currentInfo().supportRandomFolder)
            this.randomFolderButton.setVisibility(View.GONE);

        // Intro hides its divider together with the button.
        if (!this.viewState.mediaState.currentInfo().supportIntro) {
            ((LinearLayout) this.findViewById(R.id.ll_intro_divider)).setVisibility(View.GONE);
            this.introButton.setVisibility(View.GONE);
        }
    }

    public final void updateIntroIcon() {
        // Only introMode 1 shows the on icon; any other value shows off.
        if (this.viewState.mediaState.currentInfo().introMode == 1)
            this.introButton.setImageResource(R.drawable.ic_sequence_intro_on);
        else
            this.introButton.setImageResource(R.drawable.ic_sequence_intro_off);
    }

    /**
     * Called from onStart, onRandomChanged, onSyncSequenceChanged and modeReceiver.
     */
    public final void updateRandomIcons() {
        if (isSpecialMode()) {
            // Local-player mode reads the shuffleMode of PlayerUtils.appState.musicService, where
            // 1 means on. The random-folder icon is left alone because that button is hidden in
            // this mode.
            if (PlayerUtils.appState.musicService.shuffleMode == 1)
                this.randomAllButton.setImageResource(R.drawable.ic_sequence_random_all_on);
            else
                this.randomAllButton.setImageResource(R.drawable.ic_sequence_random_all_off);
        } else if (this.viewState.mediaState.currentInfo().randomMode == 1) {
            // For the device, randomMode 1 is random all and 2 is random folder; any other value
            // turns both off.
            this.randomAllButton.setImageResource(R.drawable.ic_sequence_random_all_on);
            this.randomFolderButton.setImageResource(R.drawable.ic_sequence_random_folder_off);
        } else if (this.viewState.mediaState.currentInfo().randomMode == 2) {
            this.randomAllButton.setImageResource(R.drawable.ic_sequence_random_all_off);
            this.randomFolderButton.setImageResource(R.drawable.ic_sequence_random_folder_on);
        } else {
            this.randomAllButton.setImageResource(R.drawable.ic_sequence_random_all_off);
            this.randomFolderButton.setImageResource(R.drawable.ic_sequence_random_folder_off);
        }
    }

    /**
     * Called from onStart, onRepeatChanged, onSyncSequenceChanged and modeReceiver.
     */
    public final void updateRepeatIcons() {
        if (isSpecialMode()) {
            // The local player's codes differ from the device's. Here 2 is repeat all and 1 is
            // repeat one, while below repeatMode 1 is all and 2 is one. The title, chapter and
            // folder icons are left alone because those buttons are hidden in mode 5.
            if (PlayerUtils.getRepeatMode() == 2) {
                this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
                this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_on);
                this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            } else if (PlayerUtils.getRepeatMode() == 1) {
                this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
                this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
                this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_on);
            } else {
                // Local repeat mode 0, or any value other than 1 and 2, shows the off button as
                // on. That state uses the repeat_none drawable, while the off button's unselected
                // state uses repeat_order.
                this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_none_on);
                this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
                this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            }
        } else if (this.viewState.mediaState.currentInfo().repeatMode == 1) {
            // For the device, repeatMode 1 is all, 2 one, 3 title, 4 chapter and 5 folder, and
            // any other value shows repeat off. Every branch sets all six icons so exactly one of
            // them shows as on.
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_on);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_off);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_off);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_off);
        } else if (this.viewState.mediaState.currentInfo().repeatMode == 2) {
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_on);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_off);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_off);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_off);
        } else if (this.viewState.mediaState.currentInfo().repeatMode == 3) {
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_on);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_off);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_off);
        } else if (this.viewState.mediaState.currentInfo().repeatMode == 4) {
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_off);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_on);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_off);
        } else if (this.viewState.mediaState.currentInfo().repeatMode == 5) {
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_order_off);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_off);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_off);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_on);
        } else {
            // Any device repeatMode outside 1 to 5, including 0, lands here and selects the off
            // button.
            this.repeatOffButton.setImageResource(R.drawable.ic_sequence_repeat_none_on);
            this.repeatAllButton.setImageResource(R.drawable.ic_sequence_repeat_all_off);
            this.repeatOneButton.setImageResource(R.drawable.ic_sequence_repeat_one_off);
            this.repeatTitleButton.setImageResource(R.drawable.ic_sequence_repeat_title_off);
            this.repeatChapterButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_off);
            this.repeatFolderButton.setImageResource(R.drawable.ic_sequence_repeat_folder_off);
        }
    }
}
