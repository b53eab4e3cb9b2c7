/*
 * Shows one button whose icon reflects the current shuffle, repeat or intro mode. It redraws that
 * icon on resume, on a result for request code 2, and on every sequence callback from the
 * registry. The fragment registers as a listener once its view exists and unregisters on destroy.
 * It also asks the activity to finish any child started with request code 2. When mainView is 5
 * the icon comes from the local music service; otherwise it comes from the current track info.
 */
package app.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ViewClickListener;
import app.player.PlayerUtils;
import state.MediaState;
import info.Id3Info;

import com.prology.R;
import com.sp.widget.FlashImageButton;

public class SequenceFragment extends BaseSettingsFragment implements CallbackRegistry.SequenceListener {

	public static final int DEFAULT_ID = 0;

	public final ViewClickListener clickListener = new ViewClickListener(21, this);

	public FlashImageButton sequenceButton;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 2:
				updateSequenceIcon();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerState.mediaState.index = MediaState.getSequenceIndex(playerState.info.mainView);
	}

	@Override
	public void onDestroy() {
		getActivity().finishActivity(2);
		// No enter animation, with a fade-out for the screen that is leaving.
		getActivity().overridePendingTransition(0, R.anim.fade_out);

		// Matches the add at the end of onViewCreated, so the registry stops calling into a
		// destroyed fragment.
		playerService.registry.sequenceListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on each resume so the icon matches any mode change made while the fragment was
		// not in front.
		updateSequenceIcon();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		sequenceButton = view.findViewById(R.id.ib_sequence);
		sequenceButton.setOnClickListener(clickListener);

		// The button shows when the track supports any sequence mode. INVISIBLE rather than GONE
		// keeps its space in the layout when no mode is supported.
		if(playerState.mediaState.getTrackInfo().supportIntro || playerState.mediaState.getTrackInfo().supportRandomAll){
			sequenceButton.setVisibility(View.VISIBLE);
		}
		else{
			final Id3Info info = playerState.mediaState.getTrackInfo();
			final boolean hasOtherModes = info.supportRandomFolder || info.supportRepeatOff || info.supportRepeatAll || info.supportRepeatOne || info.supportRepeatTitle || info.supportRepeatChapter || info.supportRepeatFolder;
			if(hasOtherModes) sequenceButton.setVisibility(View.VISIBLE);
			else sequenceButton.setVisibility(View.INVISIBLE);
		}

		// Registered only after sequenceButton is assigned, because every callback writes to it.
		playerService.registry.sequenceListeners.add(this);
	}

	public final void updateSequenceIcon() {
		// State 5: playback runs through the local music service
		if (playerState.info.mainView == 5) {
			// Shuffle on takes priority over any repeat mode. The service's repeat codes differ
			// from the track info below: here 2 is all and 1 is one, while the track info uses 1
			// for all and 2 for one.
			if (PlayerUtils.appState.service.shuffleMode == 1) {
				sequenceButton.setImageResource(R.drawable.ic_sequence_random_all_on);
			} else {
				if (PlayerUtils.getRepeatMode() == 2) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_all_on);
				} else if (PlayerUtils.getRepeatMode() == 1) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_one_on);
				} else {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_none_on);
				}
			}
			// An intro icon shown before stops flashing.
			sequenceButton.setFlash(false);
		} else {
			// Intro wins first, then random, then repeat, and intro is the only flashing state.
			// For example, introMode 1 with randomMode 1 shows the flashing intro icon.
			if (playerState.mediaState.getTrackInfo().introMode == 1) {
				sequenceButton.setImageResource(R.drawable.ic_sequence_intro_on);
				sequenceButton.setFlash(true);
			} else {
				if (playerState.mediaState.getTrackInfo().randomMode == 1) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_random_all_on);
				} else if (playerState.mediaState.getTrackInfo().randomMode == 2) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_random_folder_on);
				} else if (playerState.mediaState.getTrackInfo().repeatMode == 1) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_all_on);
				} else if (playerState.mediaState.getTrackInfo().repeatMode == 2) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_one_on);
				} else if (playerState.mediaState.getTrackInfo().repeatMode == 3) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_title_on);
				} else if (playerState.mediaState.getTrackInfo().repeatMode == 4) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_chapter_on);
				} else if (playerState.mediaState.getTrackInfo().repeatMode == 5) {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_folder_on);
				} else {
					sequenceButton.setImageResource(R.drawable.ic_sequence_repeat_none_on);
				}
				sequenceButton.setFlash(false);
			}
		}
	}

	/**
	 * All four callbacks redraw from the current state, so the order in which they arrive does not
	 * matter.
	 */
	@Override
	public final void onRandomChanged() {
		updateSequenceIcon();
	}

	@Override
	public final void onSyncSequenceChanged() {
		updateSequenceIcon();
	}

	@Override
	public final void onIntroChanged() {
		updateSequenceIcon();
	}

	@Override
	public final void onRepeatChanged() {
		updateSequenceIcon();
	}

}
