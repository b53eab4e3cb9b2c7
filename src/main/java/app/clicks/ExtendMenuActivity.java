/*
 * Builds an extendable audio-settings menu whenever a layout is set. The menu starts hidden, and
 * its in and out buttons share menuClickListener. The seven support flags in viewState.systemState
 * are counted, and a selector layout sized to that count is inflated into ll_audio_setting. Its
 * first slots are handed out in a fixed order, each getting an id from 0 to 6, an icon and the
 * shared listener. With fewer than two settings the button that opens the menu is hidden.
 */
package app.clicks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.prology.R;

import state.SystemState;

import java.util.ArrayList;

public abstract class ExtendMenuActivity extends RegisteredActivity{

    public static final int NO_VALUE = 0x0;
    public RelativeLayout extendMenu;
    public ImageButton extendInButton;
    /**
     * Kind 8 listener shared by the in and out buttons and by every setting button, whose ids are
     * rewritten to 0 to 6 below.
     */
    public final ViewClickListener menuClickListener = new ViewClickListener(8, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);

        extendMenu = findViewById(R.id.ll_extend_menu);
        // The menu starts hidden and both in and out buttons share menuClickListener.
        extendMenu.setVisibility(View.INVISIBLE);
        extendInButton = findViewById(R.id.bn_extend_menu_in);
        extendInButton.setOnClickListener(menuClickListener);
        ImageButton extendOutButton = findViewById(R.id.bn_extend_menu_out);
        extendOutButton.setOnClickListener(menuClickListener);

        ViewGroup llAudioSetting = (RelativeLayout) findViewById(R.id.ll_audio_setting);
        // The seven slot ids in order; only the first settingCount of them are looked up in the
        // inflated selector.
        int[] slot = {R.id.bn_audio_setting_select_1, R.id.bn_audio_setting_select_2,
                R.id.bn_audio_setting_select_3, R.id.bn_audio_setting_select_4,
                R.id.bn_audio_setting_select_5, R.id.bn_audio_setting_select_6, R.id.bn_audio_setting_select_7};
        // count the enabled audio settings to pick the matching selector layout
        SystemState state = viewState.systemState;
        // settingCount counts exactly the flags tested by the seven blocks below. The blocks rely on this
        // count to find a button for each enabled setting.
        int settingCount = state.supportEq ? 1 : 0;
        if (state.supportFaderBalance) {
            settingCount++;
        }
        if (state.supportTrebleBass) {
            settingCount++;
        }
        if (state.supportZone) {
            settingCount++;
        }
        if (state.supportSubwooferLoudness) {
            settingCount++;
        }
        if (state.supportTimeAlignment) {
            settingCount++;
        }
        if (state.supportXover) {
            settingCount++;
        }
        ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();
        View view;
        // Example: eq, treble bass and xover enabled give settingCount 3, so the three-slot
        // selector is inflated.
        if (settingCount == 2) {
            view = View.inflate(this, R.layout.audio_setting_select_2, null);
        } else if (settingCount == 3) {
            view = View.inflate(this, R.layout.audio_setting_select_3, null);
        } else if (settingCount == 4) {
            view = View.inflate(this, R.layout.audio_setting_select_4, null);
        } else if (settingCount == 5) {
            view = View.inflate(this, R.layout.audio_setting_select_5, null);
        } else if (settingCount == 7) {
            // all seven settings: one slot more than the six-slot selector holds
            view = View.inflate(this, R.layout.audio_setting_select_7, null);
        } else {
            // A count of 0, 1 or 6 lands here; with 0 or 1 only that many slots are used, and the
            // in button is hidden below.
            view = View.inflate(this, R.layout.audio_setting_select_6, null);
        }
        // Collects the first settingCount slots; with two settings enabled only slots 1 and 2 are used.
        for (int i = 0; i < settingCount; i++) {
            buttons.add(view.findViewById(slot[i]));
        }

        // Each enabled block takes the head of the list and removes it, so settings fill slots in
        // this fixed order. In the example above, eq gets slot 1 with id 0, treble bass slot 2
        // with id 2, and xover slot 3 with id 6.
        if (viewState.systemState.supportEq) {
            ImageButton selectButton = buttons.get(0);
            // The slot's layout id is replaced by the setting index, so a button's id follows its
            // setting, not the slot it landed in.
            selectButton.setId(0x0);
            selectButton.setImageResource(R.drawable.ic_setting_eq);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportFaderBalance) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x1);
            selectButton.setImageResource(R.drawable.ic_setting_fader_balance);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportTrebleBass) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x2);
            selectButton.setImageResource(R.drawable.ic_setting_eq);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportZone) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x3);
            selectButton.setImageResource(R.drawable.ic_setting_fader_balance);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportSubwooferLoudness) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x4);
            selectButton.setImageResource(R.drawable.ic_setting_subwoofer_loudness);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportTimeAlignment) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x5);
            selectButton.setImageResource(R.drawable.ic_setting_time_alignment);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }
        if (viewState.systemState.supportXover) {
            ImageButton selectButton = buttons.get(0);
            selectButton.setId(0x6);
            selectButton.setImageResource(R.drawable.ic_setting_cross_over);
            selectButton.setOnClickListener(menuClickListener);
            buttons.remove(0);
        }

        llAudioSetting.removeAllViews(); // remove old layout before adding the new one
        llAudioSetting.addView(view);

        // With zero or one setting the in button is set GONE and takes no space; the menu itself
        // stays invisible from the start.
        if (settingCount < 2) {
            extendInButton.setVisibility(View.GONE);
        }
    }
}
