package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for androidx.activity.result.ActivityResult: the result code and data of a finished activity.
 */
public final class ActivityResult {
    private final int mResultCode;
    private final Intent mData;

    public ActivityResult(int resultCode, Intent data) {
        this.mResultCode = resultCode;
        this.mData = data;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getData() {
        return mData;
    }
}
