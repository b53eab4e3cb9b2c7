package n2;

/**
 * Stands in for MPAndroidChart's ILineDataSet under its obfuscated name; datasets.ILineDataSet is the same
 * interface under the real name and carries the members.
 */
public interface e_2 {
}
