/*
 * Tracks up to two touch points by pointer id for gesture code, counting the fingers down and
 * returning zero vectors for empty slots. getVector gives the step from one point to another.
 */
package com.ixvetec.guitarphotoframe.view;

/**
 * The current and previous position of up to two fingers, each in the slot of its pointer id; a
 * slot is null while its finger is up.
 */
public final class TouchManager {
	public final Vector2D[] points = new Vector2D[2];
	public final Vector2D[] previousPoints = new Vector2D[2];

	public int getPressCount() {
		int count = 0;
		for (Vector2D point : points) {
			if (point != null) {
				count++;
			}
		}
		return count;
	}

	public Vector2D getPoint(int index) {
		// An empty slot yields a fresh zero vector that is not stored, so changing it changes
		// nothing here.
		return points[index] != null ? points[index] : new Vector2D();
	}

	public Vector2D getPreviousPoint(int index) {
		return previousPoints[index] != null ? previousPoints[index] : new Vector2D();
	}

	/** The vector from a to b. */
	public static Vector2D getVector(Vector2D a, Vector2D b) {
		// getVector((1,2),(4,6)) is (3,4).
		return Vector2D.subtract(b, a);
	}
}
