package q;

/**
 * Enum-ordinal helper: b(value) = ordinal() of an enum value stored as ordinal + 1.
 */
public final class g_2 {
    public static int b(int value) {
        return value - 1;
    }
}
