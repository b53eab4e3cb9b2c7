package androidx.activity;

/**
 * Passes c.a to the callback registered under the key for request code b; with no callback, the
 * value goes into d.g instead.
 */
public final class c_2 implements Runnable {
    public final ComponentActivity$b d;
    public final int b;
    public final c.a_2.a_3 c;

    public c_2(ComponentActivity$b activity, int requestCode, c.a_2.a_3 result) {
        d = activity;
        b = requestCode;
        c = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object value = c.a;
        androidx.activity.result.f_2 d = this.d;
        String key = (String) d.b.get(b);
        // A request code with no key drops the value without doing anything.
        if (key != null) {
            d.e.remove(key);
            androidx.activity.result.f_2.a_2 callbackEntry = (androidx.activity.result.f_2.a_2) d.f.get(key);
            if (callbackEntry != null) {
                androidx.activity.result.b_2 callback = callbackEntry.a;
                if (callback != null) {
                    callback.a(value);
                    return;
                }
            }
            // Reached when there is no entry or no callback for the key.
            d.h.remove(key);
            d.g.put(key, value);
        }
    }
}
