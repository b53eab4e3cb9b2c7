package androidx.activity.result;

import android.content.Intent;

/**
 * Stands in for androidx.activity.result.ActivityResult (obfuscated): b = result code, c = result data.
 */
public final class a_2 {
    public final int b;
    public final Intent c;

    public a_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.c = data;
    }
}
