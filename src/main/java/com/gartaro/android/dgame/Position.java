/*
 * A mutable 2D point in float coordinates, used for the car, wheel, sound icon and touch
 * positions.
 */
package com.gartaro.android.dgame;

class Position {
	float x, y;

	public Position() {
		x = 0;
		y = 0;
	}

	public Position(float xi, float yi) {
		x = xi;
		y = yi;
	}

	public Position(int xi, int yi) {
		x = xi;
		y = yi;
	}

	public void set(float xi, float yi) {
		x = xi;
		y = yi;
	}

	public void set(double xi, double yi) {
	    x =(float) xi;
		y =(float) yi;
	}

	public void set(int xi, int yi) {
		x = xi;
		y = yi;
	}

	/**
	 * Returns the straight-line distance; (0,0) to (3,4) gives 5.
	 */
	public double dist(Position x2) {
		double dx = x - x2.x;
		double dy = y - x2.y;
		double res = dx*dx+dy*dy;
		res = Math.sqrt(res);
		return res;
	}

}
