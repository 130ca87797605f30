// Stand-in for CustomLabelFormatter of GraphView 3.x (com.jjoe64:graphview): no registry here
// serves the 3.x API.
package com.jjoe64.graphview;

public interface CustomLabelFormatter {

	String formatLabel(double value, boolean isValueX);
}
