/*
 * Stand-in for an R8-made enum-unboxing helper (obfuscated q.g_2): an enum kept as its
 * ordinal + 1 (0 = none), b() gives back the ordinal.
 */
package q;

public final class g_2 {
    public static int b(int unboxed) {
        return unboxed - 1;
    }
}
