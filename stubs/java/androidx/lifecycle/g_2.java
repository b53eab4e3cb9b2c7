package androidx.lifecycle;

/**
 * Stands in for androidx.lifecycle.LifecycleOwner (obfuscated): the activities (e.d_2) and fragments that own
 * registrations. The code calls no member on it.
 */
public interface g_2 {
}
