package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

/**
 * Stand-in for androidx.activity.result.contract.ActivityResultContracts, with the one contract the code uses.
 */
public final class ActivityResultContracts {
    /**
     * Stand-in for ActivityResultContracts.StartActivityForResult: the input is the Intent to start, the output an
     * ActivityResult.
     */
    public static class StartActivityForResult {
        /** The Intent given is the one started. */
        public Intent createIntent(Context context, Object input) {
            return (Intent) input;
        }

        /** Code and data of the finished activity. */
        public Object parseResult(int resultCode, Intent data) {
            return new ActivityResult(resultCode, data);
        }
    }
}
