package androidx.activity;

import androidx.lifecycle.g_2;

/**
 * Extends g_2 with access to an OnBackPressedDispatcher.
 */
public interface f_2 extends g_2 {
    OnBackPressedDispatcher d();
}
