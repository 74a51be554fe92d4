/*
 * Checks Circle.intersects for one line that crosses the circle and one that passes beside it.
 */
package com.garvonex.geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	private static Line line(float x1, float y1, float x2, float y2) {
		Line line = new Line();
		line.setStart(new PointF(x1, y1));
		line.setEnd(new PointF(x2, y2));
		return line;
	}

	@Test
	public void intersectsALineThroughItsCentreAndMissesOneBesideIt() {
		Circle circle = new Circle(new PointF(10, 10), 3);
		// The segment ends at (4, 4), about 8.5 from the centre, yet counts as crossing, since the
		// line through it runs through (10, 10).
		assertTrue(circle.intersects(line(0, 0, 4, 4)));
		// The line y = 14 stays 4 from the centre, beyond the radius of 3.
		assertFalse(circle.intersects(line(0, 14, 20, 14)));
	}
}
