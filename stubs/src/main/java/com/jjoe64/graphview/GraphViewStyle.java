// Stand-in for GraphViewStyle of GraphView 3.x (com.jjoe64:graphview): no registry here serves the
// 3.x API. Keeps the look it is given.
package com.jjoe64.graphview;

public class GraphViewStyle {

	private float textSize = 30;
	private int gridColor = 0xff888888;
	private int horizontalLabelsColor = 0xffffffff;
	private int verticalLabelsColor = 0xffffffff;

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setHorizontalLabelsColor(int horizontalLabelsColor) {
		this.horizontalLabelsColor = horizontalLabelsColor;
	}

	public int getHorizontalLabelsColor() {
		return horizontalLabelsColor;
	}

	public void setVerticalLabelsColor(int verticalLabelsColor) {
		this.verticalLabelsColor = verticalLabelsColor;
	}

	public int getVerticalLabelsColor() {
		return verticalLabelsColor;
	}
}
