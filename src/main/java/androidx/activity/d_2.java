package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;

public final class d_2 implements Runnable {
    public final ComponentActivity$b d;
    public final int b;
    public final IntentSender.SendIntentException c;

    public d_2(ComponentActivity$b activity, int requestCode, IntentSender.SendIntentException exception) {
        d = activity;
        b = requestCode;
        c = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Wraps the SendIntentException in an intent as an extra, under the INTENT_SENDER_REQUEST
        // action.
        Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", c);
        // The second argument is 0, which is Activity.RESULT_CANCELED.
        d.a(b, 0, intent);
    }
}
