package androidx.activity.result;

/**
 * Stand-in for androidx.activity.result.ActivityResultLauncher, as ActivityResultRegistry.register returns it:
 * launch(input) starts the contract's Intent for the key's request code.
 */
public final class ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final int requestCode;

    public ActivityResultLauncher(ActivityResultRegistry registry, int requestCode) {
        this.registry = registry;
        this.requestCode = requestCode;
    }

    public void launch(Object input) {
        registry.activity.startActivityForResult(
                registry.contracts.get(requestCode).createIntent(registry.activity, input), requestCode);
    }
}
