package app.clicks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prology.R;

/**
 * Base activity with a title bar that holds a mute and an exit button.
 */
public abstract class MuteTitleActivity extends VolumeLaunchActivity {
    public static final int DEFAULT_FLAGS = 0;

    public final ClickDispatcher clickListener = new ClickDispatcher(this, 3);

    public TextView titleView;
    public ImageButton muteButton;
    public String title;
    public int requestCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 13 refreshes the mute icon; this parameter shadows the requestCode
        // field.
        switch (requestCode) {
            case 13:
                updateMuteIcon();
                break;
        }
    }

    public final void updateMuteIcon() {
        muteButton.setImageResource((viewState.audio.volume.isMuted() ? R.drawable.ic_vol_mute :  R.drawable.ic_vol_sound));
    }

    /** Title-bar mute: asks the head unit to flip its mute; its MUTE report then redraws the icon. */
    public final void toggleMute() {
        toggleMute(deviceManager, viewState);
    }

    /**
     * Mute is sub 0 of the sound group (0x80), beside the volume's sub 1, as the head unit's own sound reports number
     * them (0x90: 0 mute, 1 volume).
     */
    public static void toggleMute(app.bluetooth.sync.HeadUnitProtocol protocol, state.DeviceState state) {
        protocol.sendCommand3(0x80, 0, state.dsp.volume.isMuted() ? 0 : 1);
    }

    @Override
    public void onStart() {
        // setContentView must run before onStart, which uses titleView and muteButton.
        super.onStart();

        // set title text
        titleView.setText(title);

        // set mute icon
        updateMuteIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCode = 56;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // Layouts passed here must contain the title, mute and exit ids.
        titleView = (TextView) findViewById(R.id.tv_title_name);
        muteButton = (ImageButton) findViewById(R.id.bn_title_mute);
        // Mute and exit share one dispatcher.
        muteButton.setOnClickListener(clickListener);
        ImageButton exitButton = (ImageButton) findViewById(R.id.bn_title_exit);
        exitButton.setOnClickListener(clickListener);
    }

    @Override
    public final void onMuteChanged() {
        updateMuteIcon();
    }
}
