/*
 * Draws a ring of dotCount + 1 dots on the knob's outer band, each slightly larger than the one
 * before, and fills the first litCount + 1 in the active colour to show progress. Colours, stroke
 * widths and the dot count come from styled attributes read by index. onSizeChanged derives the
 * dot radii and the ring radius. notifyProgressChanged recomputes litCount for the next draw.
 */
package com.sp.widget.knob;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import util.AppUtils;

public class ProgressKnobView extends RotaryKnobView
{
	public int litCount;
	public float arcRadius;
	public float insetRadius;
	public float dotSpacing;
	public int activeColor;
	public int inactiveColor;
	public float activeStroke;
	public float inactiveStroke;
	public int dotCount;
	public Paint activePaint;
	public Paint inactivePaint;
	public float startTurn;
	public float stepAngle;

	public ProgressKnobView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		
		TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.progressKnobAttrs, 0, 0);
		activeColor = a.getInteger(1, 0xff880000);
		inactiveColor = a.getInteger(3, 0xff606060);
		activeStroke = a.getInteger(2, 25);
		inactiveStroke = a.getInteger(4, 10);
		dotCount = a.getInteger(0, 25);
		a.recycle();

		activePaint = new Paint();
		activePaint.setAntiAlias(true);
		activePaint.setColor(activeColor);
		activePaint.setStrokeWidth(activeStroke);
		activePaint.setStyle(Paint.Style.FILL);
		inactivePaint = new Paint();
		inactivePaint.setAntiAlias(true);
		inactivePaint.setColor(inactiveColor);
		inactivePaint.setStrokeWidth(inactiveStroke);
		inactivePaint.setStyle(Paint.Style.FILL);

		// Turn fraction of the first dot; when startAngle + minAngle is 0, the value 0.5 places it
		// at the top, as worked in onDraw.
		startTurn = 0.5f+(startAngle+minAngle)/360f;
		// The draw loop runs to i == dotCount, so dotCount + 1 dots span sweepAngle. Example: 270
		// over 25 gives 10.8 degrees, with 26 dots.
		stepAngle = (float) sweepAngle /dotCount;
		currentAngle = -1;
	}

	@Override public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// halfBand is half the band between radius and scaledRadius and the dots sit in its middle; the
		// smallest dot is 30% of halfBand and the last grows to halfBand.
		float halfBand = ((radius - scaledRadius) / 2f);
		insetRadius = halfBand * 0.30f;
		// Example: radius 100 and scaledRadius 60 give halfBand 20, insetRadius 6, dotSpacing 0.56
		// for 25 dots, and arcRadius 80.
		dotSpacing = ((halfBand - insetRadius) / dotCount);
		arcRadius = scaledRadius + halfBand;
	}

	@Override public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		for (int i = 0; i <= dotCount; ++i)
		{
			float dotSize = insetRadius + i * dotSpacing;
			float turn = startTurn+(i*stepAngle)/360f;
			if(!clockwise)
				turn = 1f-turn;
			// Turn 0.5 gives angle π, so sin 0 and cos -1 put the dot straight above the centre.
			// Turn 0.75 puts it to the right, so a rising turn moves clockwise, and 1 - turn
			// mirrors this for counter-clockwise knobs.
			double angle = (1.0 - turn) * 2 * Math.PI;
			float x = centerX + (float)(arcRadius * Math.sin(angle));
			float y = centerY + (float)(arcRadius * Math.cos(angle));

			canvas.drawCircle(x, y, dotSize, inactivePaint);
			// At the starting end of travel no dot is lit, so zero progress shows every dot
			// inactive.
			if (clockwise?currentAngle == startAngle+minAngle:currentAngle == startAngle+maxAngle)
			{
			}
			else if (i <= litCount)
			{
				canvas.drawCircle(x, y, dotSize, activePaint);
			}
		}
	}
	@Override public final void notifyProgressChanged(int progress, boolean fromUser)
	{
		super.notifyProgressChanged(progress, fromUser);
		// Example: 25 dots at progress 50 of 100 give round(12.5) = 13, which lights dots 0 to 13.
		litCount = Math.round(((float)dotCount)*progress/maxProgress);
	}
}
