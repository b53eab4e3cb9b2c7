package j2;

/**
 * Stands in for MPAndroidChart's LineData (obfuscated) as the code builds it; data.LineData is the same class
 * under the real name and does the work.
 */
public class g_2 extends data.LineData {
    public g_2(h_2... dataSets) {
        super(dataSets);
    }
}
