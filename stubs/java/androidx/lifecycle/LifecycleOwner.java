package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle.LifecycleOwner: the activities (AppCompatActivity) and fragments that own
 * registrations. The code calls no member on it.
 */
public interface LifecycleOwner {
}
