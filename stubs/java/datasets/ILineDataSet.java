package datasets;

/**
 * Stands in for MPAndroidChart's ILineDataSet: l() = getYMax, B() = getYMin of the set's entries.
 */
public interface ILineDataSet extends n2.e_2 {
    float l();

    float B();
}
