/*
 * Common base for the app's activities: each keeps the display on once content is set, ignores the
 * system font size, swallows the back key and logs onCreate and onDestroy.
 */
package app.clicks;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseWindowActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Log.d("c", "(" + this + ") setContentView layoutResID");
        // Added after the content is set, in both overloads, so the flag is on whichever one a
        // subclass calls.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Log.d("c", "(" + this + ") setContentView");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Ignore the system font scale
        final Configuration override = new Configuration(newBase.getResources().getConfiguration());
        if (override.fontScale != 1f) {
            override.fontScale = 1f;
            // Only applied when the scale differs from 1; applyOverrideConfiguration has to run
            // before resources are first used, which is why it sits in attachBaseContext.
            applyOverrideConfiguration(override);
        }
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("c", "(" + this + ") onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d("c", "(" + this + ") onDestroy");
        super.onDestroy();
    }
}
