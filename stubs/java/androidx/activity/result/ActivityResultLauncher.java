package androidx.activity.result;

/**
 * Stands in for androidx.activity.result.ActivityResultLauncher, as ActivityResultRegistry.c returns it:
 * a(input) = launch, starting the contract's Intent for the key's request code.
 */
public final class ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final int requestCode;

    public ActivityResultLauncher(ActivityResultRegistry registry, int requestCode) {
        this.registry = registry;
        this.requestCode = requestCode;
    }

    public void a(Object input) {
        registry.activity.startActivityForResult(
                registry.contracts.get(requestCode).a(registry.activity, input), requestCode);
    }
}
