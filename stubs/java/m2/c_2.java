package m2;

/**
 * Stands in for MPAndroidChart's LineDataProvider under its obfuscated name; dataprovider.LineDataProvider is the
 * same interface under the real name and carries the members.
 */
public interface c_2 {
}
