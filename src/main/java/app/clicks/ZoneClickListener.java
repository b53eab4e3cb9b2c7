/*
 * Click listener with an empty handler, so clicks on the views it is attached to have no effect.
 */
package app.clicks;

import android.view.View;

public final class ZoneClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Clicks are ignored
    }
}
