/*
 * Provides a mutable 2D float vector with length, subtraction and normalisation for the touch
 * code.
 */
package com.ixvetec.guitarphotoframe.view;

/**
 * A point or a movement on the screen, in pixels.
 */
public final class Vector2D {
	public float x;
	public float y;

	public Vector2D() {
	}

	public Vector2D(Vector2D v) {
		set(v);
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2D v) {
		x = v.x;
		y = v.y;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static Vector2D subtract(Vector2D a, Vector2D b) {
		return new Vector2D(a.x - b.x, a.y - b.y);
	}

	public static Vector2D getNormalized(Vector2D v) {
		float length = v.getLength();
		// A zero vector has no direction; it normalises to (0,0) rather than dividing by zero into
		// NaN.
		return length == 0 ? new Vector2D() : new Vector2D(v.x / length, v.y / length);
	}
}
