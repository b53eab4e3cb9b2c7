package k2;

import dataprovider.LineDataProvider;
import datasets.ILineDataSet;

/**
 * Stands in for MPAndroidChart's IFillFormatter: the value down (or up) to which a line's fill reaches. The code
 * implements it under its obfuscated name a(n2.e_2, m2.c_2) and under the real name getFillLinePosition; each
 * form hands on to the other, so an implementation overrides one of them. The chart calls a(...).
 */
public interface c_2 {
    default float a(n2.e_2 dataSet, m2.c_2 dataProvider) {
        return getFillLinePosition((ILineDataSet) dataSet, (LineDataProvider) dataProvider);
    }

    default float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return a(dataSet, dataProvider);
    }
}
