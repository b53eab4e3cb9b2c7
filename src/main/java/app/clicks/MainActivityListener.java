/*
 * Holds a MainActivity reference so it can act as a ConfirmDialog owner; it declares no methods of
 * its own.
 */
package app.clicks;

import com.sp.activity.MainActivity;

import dialog.ConfirmDialog;

public final class MainActivityListener implements ConfirmDialog.DialogOwner {
    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }

}
