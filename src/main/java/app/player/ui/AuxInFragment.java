/*
 * Reuses one layout for several auxiliary sources and picks the title and the warning visibility
 * from the current source on each resume. Any source not listed falls back to the AUX-IN title.
 */
package app.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prology.R;

/**
 * This class shows AUX-IN settings.
 */
public class AuxInFragment extends BaseSettingsFragment {
    public TextView titleText;
    public TextView warningText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_aux_in, container, false);

        titleText = view.findViewById(R.id.tv_aux_in);
        warningText = view.findViewById(R.id.tv_aux_in_warn);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerState.system.source == 16) {
            titleText.setText(R.string.title_analog_in);
        } else if (playerState.system.source == 7) {
            titleText.setText(R.string.title_av_in);
        } else if (playerState.system.source == 8) {
            titleText.setText(R.string.title_sxm);
        } else {
            titleText.setText(R.string.title_aux_in);
        }

        // Only source 8 shows the warning. INVISIBLE keeps its slot in the layout, so the title
        // does not shift.
        if (playerState.system.source == 8) {
            warningText.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.INVISIBLE);
        }
    }
}
