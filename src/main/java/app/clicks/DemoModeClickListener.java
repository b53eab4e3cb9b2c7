/*
 * Switches the app into demo mode after fifteen clicks on a welcome-screen view, setting the
 * scanner, product type and app-wide flag and showing a toast.
 */
package app.clicks;

import android.view.View;
import android.widget.Toast;

import util.AppUtils;
import com.sp.activity.WelcomeActivity;

public final class DemoModeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;
    public int clickCount;

    public DemoModeClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ++clickCount;
        if (clickCount >= 15) {
            // Restart the count so another fifteen clicks trigger again; nothing else resets it.
            clickCount = 0;

            // Use demo mode
            activity.bluetoothScanner.matchAll = true;
            activity.viewState.product.type = 0;
            Toast.makeText(view.getContext(), "DEMO Mode", Toast.LENGTH_SHORT).show();

            AppUtils.enableDemoMode();
        }
    }

}
