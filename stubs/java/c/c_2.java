package c;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.a_2;

/**
 * Stands in for androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult (obfuscated):
 * the input is the Intent to start, the output an a_2 (ActivityResult).
 */
public class c_2 {
    /** createIntent: the Intent given is the one started. */
    public Intent a(Context context, Object input) {
        return (Intent) input;
    }

    /** parseResult: code and data of the finished activity. */
    public Object c(int resultCode, Intent data) {
        return new a_2(resultCode, data);
    }
}
