package text;

/**
 * Builds button and label texts from a string.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static CharSequence of(String text) {
        return new StringBuilder(text);
    }
}
