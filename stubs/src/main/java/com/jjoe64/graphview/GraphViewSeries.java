// Stand-in for GraphViewSeries of GraphView 3.x (com.jjoe64:graphview): no registry here serves
// the 3.x API. Keeps its data points and its style.
package com.jjoe64.graphview;

public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
		public int thickness = 3;
	}

	private final GraphView.GraphViewData[] values;
	private final GraphViewSeriesStyle style = new GraphViewSeriesStyle();

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = values;
	}

	public GraphView.GraphViewData[] getValues() {
		return values;
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}
}
