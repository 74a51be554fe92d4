/*
 * Holds a circle's center and radius and tests whether the infinite line through a Line's two
 * points meets it. The test solves the line-circle quadratic in the line's parameter and reports
 * the zero, one or two points found.
 */
package com.garvonex.geometry;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Circle {
	private PointF center;
	private double radius;
	
	public Circle(){}
	
	public Circle(PointF center, double radius){
		this.center = center;
		this.radius = radius;
	}

	public PointF getCenter() {
		return center;
	}

	public void setCenter(PointF center) {
		this.center = center;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	/**
	 * True when the line through the two points touches or crosses the circle, even if the touch
	 * lies outside the segment between them.
	 */
	public boolean intersects(Line line){
		List<PointF> intersections = computeIntersections(line);
		return intersections != null && !intersections.isEmpty();
	}
	
	// Intersection points of the circle with the infinite line through the line's start and end points
	private List<PointF> computeIntersections(Line line){
		double dx = line.getEnd().x - line.getStart().x;
		double dy = line.getEnd().y - line.getStart().y;
		double cX = center.x - line.getStart().x;
		double cY = center.y - line.getStart().y;
		
		// Start and end must differ, since len2 is their squared distance and divides the terms
		// below.
		double len2 = dx * dx + dy * dy;
		double c = cX * cX + cY * cY - radius * radius;
		double halfB = (dx * cX + dy * cY) / len2;
		// For center (0,0), radius 1 and the line from (-2,0) to (2,0): len2 = 16, c = 3, halfB =
		// 0.5, discriminant = 0.25 - 3/16 = 0.0625, root = 0.25.
		double discriminant = halfB * halfB - c / len2;
		
		List<PointF> intersections;
		if(discriminant < 0.0){
			intersections = Collections.emptyList();
		}else{
			double root = Math.sqrt(discriminant);
			double t1 = -halfB + root;
			double t2 = -halfB - root;
			// Points are start - t·d; with the example, t1 = -0.25 gives (-1,0) and t2 = -0.75
			// gives (1,0).
			PointF first = new PointF((float)(line.getStart().x - dx * t1), (float)(line.getStart().y - t1 * dy));
			// Only an exactly zero discriminant counts as a tangent with a single point.
			intersections = discriminant == 0.0 ? Collections.singletonList(first)
					: Arrays.asList(first,
					new PointF((float)(line.getStart().x - dx * t2), (float)(line.getStart().y - dy * t2)));
		}
		
		return intersections;
	}
}
