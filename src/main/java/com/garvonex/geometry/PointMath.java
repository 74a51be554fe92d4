/*
 * Offers a static Euclidean distance helper for PointF positions.
 */
package com.garvonex.geometry;

import android.graphics.PointF;

public class PointMath {
	public static double distance(PointF p1, PointF p2){
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		// For example, (0,0) to (3,4) gives the square root of 9 plus 16, which is 5.
		return Math.sqrt(dx * dx + dy * dy);
	}
}
