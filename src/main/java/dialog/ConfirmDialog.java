package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.clicks.ClickDispatcher;
import app.clicks.MainActivityListener;
import com.prology.R;
import com.sp.activity.PrivacyPolicyActivity;
import util.AppPreferences;

/**
 * The privacy consent MainActivity shows on start while "sp.privacy" is "0". The link opens PrivacyPolicyActivity;
 * agree stores the consent and lets start-up go on; decline (ClickDispatcher kind 15) closes the app.
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    /** the screen the answer goes to: a MainActivityListener */
    public DialogOwner listener;

    public ConfirmDialog(Context context) {
        super(context);
        // only an answer closes it
        setCancelable(false);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.tv_confirm_dialog_policy).setOnClickListener(this);
        findViewById(R.id.bn_confirm_dialog_agree).setOnClickListener(this);
        findViewById(R.id.bn_confirm_dialog_decline).setOnClickListener(new ClickDispatcher(this, 15));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm_dialog_policy) {
            getContext().startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
            return;
        }
        // agree: stored, so the dialog does not show again, and the permission task goes on
        AppPreferences.preferences.edit().putString("sp.privacy", "1").apply();
        if (listener != null) {
            ((MainActivityListener) listener).activity.privacyAccepted = true;
        }
        dismiss();
    }

    /** the owner of a confirm dialog */
    public interface DialogOwner {
    }
}
