/*
 * Builds a 21-key remote keypad from a layout of seven lines holding three buttons each. onCreate
 * fills keyIds, mapping each icon in keyIcons to its index. onCreateView then walks the grid slot
 * by slot: it takes the slot's icon and background from either the large-screen or the default
 * arrays, and it looks up the view id through keyIds. Every button shares the same four listener
 * objects, and only the id, icon and background differ between buttons. Building the view also
 * sets the remote mode to 1.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.clicks.EqControlListener;
import app.clicks.PresetActionHandler;
import app.clicks.ViewClickListener;
import util.AppUtils;

import com.prology.R;
import com.sp.widget.PressImageButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote-control keypad of 21 keys in 7 lines of 3 buttons; each button's view id is its key's
 * index in keyIcons.
 */
public class RemoteFragment extends BaseSourceFragment {

	/**
	 * Offset added to each keyIcons index to form a view id. At 0 the id equals the index, so ids
	 * run from 0 to 20.
	 */
	public static final int DEFAULT_ID = 0;

	// Maps a key's icon to its index in keyIcons, which becomes the button's view id
	public HashMap<Integer, Integer> keyIds;

	public final ViewClickListener clickListener = new ViewClickListener(20, this);
	public final LongPressListener longClickListener = new LongPressListener(this, 1);
	public final PresetActionHandler pressListener = new PresetActionHandler(this);
	public final EqControlListener releaseListener = new EqControlListener(this, 4);

	/**
	 * Icons in slot order for normal screens, and also the master list of key ids: the power key
	 * at index 0 gets id 0, and the loc key at index 20 gets id 20.
	 */
	public final int[] keyIcons = {
			R.drawable.ic_remote_power,
			R.drawable.ic_remote_vol_add_up,
			R.drawable.ic_remote_band_answer,
			R.drawable.ic_remote_previous,
			R.drawable.ic_remote_sel,
			R.drawable.ic_remote_next,
			R.drawable.ic_remote_mute,
			R.drawable.ic_remote_vol_sub_down,
			R.drawable.ic_remote_clk_hang_up,
			R.drawable.ic_remote_1,
			R.drawable.ic_remote_2,
			R.drawable.ic_remote_3,
			R.drawable.ic_remote_4,
			R.drawable.ic_remote_5,
			R.drawable.ic_remote_6,
			R.drawable.ic_remote_7,
			R.drawable.ic_remote_8,
			R.drawable.ic_remote_9,
			R.drawable.ic_remote_mode,
			R.drawable.ic_remote_0,
			R.drawable.ic_remote_loc,
	};

	/**
	 * The same 21 icons in the slot order used on large screens. Ids still come from
	 * keyIcons, so a key has the same id on either screen size.
	 */
	public final int[] largeScreenKeyIcons = {
			R.drawable.ic_remote_power,
			R.drawable.ic_remote_previous,
			R.drawable.ic_remote_mode,
			R.drawable.ic_remote_vol_add_up,
			R.drawable.ic_remote_sel,
			R.drawable.ic_remote_vol_sub_down,
			R.drawable.ic_remote_loc,
			R.drawable.ic_remote_next,
			R.drawable.ic_remote_mute,
			R.drawable.ic_remote_1,
			R.drawable.ic_remote_4,
			R.drawable.ic_remote_7,
			R.drawable.ic_remote_2,
			R.drawable.ic_remote_5,
			R.drawable.ic_remote_8,
			R.drawable.ic_remote_3,
			R.drawable.ic_remote_6,
			R.drawable.ic_remote_9,
			R.drawable.ic_remote_band_answer,
			R.drawable.ic_remote_0,
			R.drawable.ic_remote_clk_hang_up
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		keyIds = new HashMap<>();
		// keyIds is filled whenever the head unit has a keypad (any mode but 0, as setupPager adds this
		// page only then). onCreateView sizes its button array from keyIds, so it needs all 21 entries.
		if (playerState.remote.mode != 0) {
			// Each icon appears once in keyIcons, so the map ends with 21 distinct keys. A
			// repeated icon would overwrite its earlier index and shrink the map.
			for (int i = 0; i < keyIcons.length; i++) keyIds.put(keyIcons[i], i + DEFAULT_ID);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		final View view = inflater.inflate(R.layout.fragment_remote_21, container, false);

		// Set each time the view is built, whatever value onCreate tested.
		playerState.remote.mode = 1;

		final int[] lineIds = {R.id.ll_remote_line_1, R.id.ll_remote_line_2, R.id.ll_remote_line_3, R.id.ll_remote_line_4, R.id.ll_remote_line_5, R.id.ll_remote_line_6, R.id.ll_remote_line_7};
		final int[] buttonIds = {R.id.bn_remote_1, R.id.bn_remote_2, R.id.bn_remote_3};

		int[] buttonBgDrawableIds;
		int[] slotIcons;

		if (AppUtils.isLargeScreen(view.getContext())) {
			// One background per grid slot, in the same order as slotIcons. Both arrays
			// must hold 21 entries.
			buttonBgDrawableIds = new int[]{
					R.drawable.selector_button_remote_round_red,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_round,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
			};

			slotIcons = largeScreenKeyIcons;
		} else {
			buttonBgDrawableIds = new int[]{
					R.drawable.selector_button_remote_round_red,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_round,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
					R.drawable.selector_button_remote_blue,
			};

			slotIcons = keyIcons;
		}

		final int size = keyIds.size();
		final PressImageButton[] buttons = new PressImageButton[size];
		for (int i = 0; i < lineIds.length; i++) {
			// Button ids are the same in every line, so each lookup is scoped to that line's view.
			final LinearLayout line = view.findViewById(lineIds[i]);
			for (int j = 0; j < buttonIds.length; j++) {
				// Slots are numbered row by row as line * 3 + column. For example, the second
				// button of the third line (i = 2, j = 1) lands in slot 7.
				buttons[i * 3 + j] = line.findViewById(buttonIds[j]);
			}
		}

		for (int i = 0; i < size; i++) {
			int keyId = 0;
			// Linear search for the entry whose icon equals this slot's icon; its value becomes
			// the button id. Example on a large screen: slot 1 shows ic_remote_previous, which
			// sits at index 3 of keyIcons, so that button gets id 3. Without a match the id stays
			// 0, which is the power key's id.
			for (Map.Entry<Integer, Integer> entry : keyIds.entrySet()) {
				if (slotIcons[i] == entry.getKey()) {
					keyId = entry.getValue();
					break;
				}
			}
			buttons[i].setId(keyId);
			buttons[i].setBackgroundResource(buttonBgDrawableIds[i]);
			buttons[i].setImageResource(slotIcons[i]);
			buttons[i].setOnClickListener(clickListener);
			buttons[i].setOnLongClickListener(longClickListener);
			buttons[i].setOnPressListener(pressListener);
			buttons[i].setOnReleaseListener(releaseListener);
		}

		return view;
	}

}
