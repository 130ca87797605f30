// Stand-in for GraphView of GraphView 3.x (com.jjoe64:graphview): no registry here serves the 3.x
// API (only 4.x, with another API). A View that keeps its series, style and settings; the
// subclass draws each series.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	private boolean scrollable;
	private boolean scalable;
	private CustomLabelFormatter customLabelFormatter;

	/**
	 * The title is ignored here, whereas GraphView 3.x shows it above the graph.
	 */
	public GraphView(Context context, String title) {
		super(context);
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	public List<GraphViewSeries> getSeries() {
		return series;
	}

	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public boolean isScalable() {
		return scalable;
	}

	public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
		this.customLabelFormatter = customLabelFormatter;
	}

	public CustomLabelFormatter getCustomLabelFormatter() {
		return customLabelFormatter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s);
		}
	}

	protected abstract void drawSeries(Canvas canvas, GraphViewSeries series);
}
