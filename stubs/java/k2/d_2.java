package k2;

/**
 * Stands in for MPAndroidChart's ValueFormatter (obfuscated): a(value) = getFormattedValue, the text of an axis label.
 */
public abstract class d_2 {
    public abstract String a(float value);
}
