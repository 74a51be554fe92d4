/*
 * Works out the board's circles, all sharing one center, and their bounding square from the screen
 * size on first use. It then hands that same instance to every caller, so drawing and touch code
 * share identical geometry.
 */
package com.garvonex.controllers;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garvonex.geometry.Circle;
import com.garvonex.media.DisplayMetricsHelper;
import com.m2factory.core.ActivitySetup;

// The board's geometry, worked out once from the screen size: the lock's body sits low
// enough that the shackle above it stays on the screen, also when it rises.
public class CircleLayout {
	private static CircleLayout instance = null;

	private final PointF center;
	private final Circle outerCircle;
	private final Circle middleCircle;
	private final Circle innerCircle;
	private final Circle hubCircle;
	private final Circle lowerCircle;
	private final RectF bounds;

	private CircleLayout(float width, float height) {
		// The smaller limit wins; on a 1080x1920 screen width gives 432 and height gives 345.6, so
		// the radius is 345.6.
		float radius = Math.min(width * 0.4f, height * 0.18f);
		center = new PointF(width * 0.5f, height * 0.6f);
		// The other radii are fractions of this one; with radius 345.6 the middle, inner and hub
		// circles get about 311, 235 and 17.
		outerCircle = new Circle(center, radius);
		middleCircle = new Circle(center, radius * 0.9f);
		innerCircle = new Circle(center, radius * 0.68f);
		hubCircle = new Circle(center, radius * 0.05f);
		// Screen y grows downward, so this circle's center lies 0.18 radius above the main center
		// (about 62 pixels when the radius is 345.6), and its radius is about 48.
		lowerCircle = new Circle(new PointF(center.x, center.y - radius * 0.18f), radius * 0.14f);
		// The square that just encloses the outer circle.
		bounds = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
	}

	public static CircleLayout getInstance() {
		if (instance == null) {
			// The first call needs ActivitySetup to already supply a context.
			DisplayMetricsHelper metrics = DisplayMetricsHelper.getInstance(ActivitySetup.getInstance().getContext());
			instance = new CircleLayout(metrics.getScreenWidth(), metrics.getScreenHeight());
		}
		return instance;
	}

	public PointF getCenter() {
		return center;
	}

	public Circle getOuterCircle() {
		return outerCircle;
	}

	public Circle getMiddleCircle() {
		return middleCircle;
	}

	public Circle getInnerCircle() {
		return innerCircle;
	}

	public Circle getHubCircle() {
		return hubCircle;
	}

	public Circle getLowerCircle() {
		return lowerCircle;
	}

	public RectF getBounds() {
		return bounds;
	}
}
