package app.context;

import android.content.Context;

/** The context the music service was bound from. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
