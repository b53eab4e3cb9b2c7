/*
 * Labels EQ chart entries: the float value is truncated to an index into the chart's frequencies,
 * that entry is read as an unsigned 16-bit number, and ImageResourceCodec formats it.
 */
package app.clicks;

import app.image.ImageResourceCodec;
import com.sp.activity.EqChartActivity;

public final class EqChartValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
	public final EqChartActivity activity;

	public EqChartValueFormatter(EqChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getFormattedValue(float value) {
		int index = (int) value;
		int rawValue = Short.toUnsignedInt(activity.viewState.audio.eqChart.frequencies[index]);
		return ImageResourceCodec.formatCount(activity, rawValue);
	}
}
