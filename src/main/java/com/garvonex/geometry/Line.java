/*
 * Holds a line segment as two PointF endpoints, which are null until set and are stored by
 * reference.
 */
package com.garvonex.geometry;

import android.graphics.PointF;

public class Line {
	private PointF start;
	private PointF end;
	
	public Line(){}

	public PointF getStart() {
		return start;
	}

	public void setStart(PointF start) {
		this.start = start;
	}

	public PointF getEnd() {
		return end;
	}

	public void setEnd(PointF end) {
		this.end = end;
	}
}
