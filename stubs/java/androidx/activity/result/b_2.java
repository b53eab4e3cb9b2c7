package androidx.activity.result;

/**
 * Stands in for androidx.activity.result.ActivityResultCallback (obfuscated): a(result) = onActivityResult.
 */
public interface b_2 {
    void a(Object result);
}
