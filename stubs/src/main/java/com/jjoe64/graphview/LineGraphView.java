// Stand-in for LineGraphView of GraphView 3.x (com.jjoe64:graphview): no registry here serves the
// 3.x API. Draws each series as one line across the view.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineGraphView extends GraphView {

	private final Paint paint = new Paint();

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewSeries series) {
		GraphView.GraphViewData[] values = series.getValues();
		if (values.length < 2) {
			return;
		}
		// x runs over the data's x range, y from 0 to the highest value
		double minX = values[0].valueX;
		double rangeX = values[values.length - 1].valueX - minX;
		// GraphView's y axis starts at the lowest value; this stub's at 0.
		double maxY = 1;
		for (GraphView.GraphViewData v : values) {
			maxY = Math.max(maxY, v.valueY);
		}
		paint.setColor(series.getStyle().color);
		paint.setStrokeWidth(series.getStyle().thickness);
		float w = getWidth();
		float h = getHeight();
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine((float) ((values[i - 1].valueX - minX) / rangeX * w), (float) (h - values[i - 1].valueY / maxY * h),
					(float) ((values[i].valueX - minX) / rangeX * w), (float) (h - values[i].valueY / maxY * h), paint);
		}
	}
}
