/*
 * Shows a bitmap that the user drags with one finger and pinches with two to scale and rotate it,
 * tinted by an additive brightness offset. onTouch updates the TouchManager's point slots, turns
 * them into changes of position, scale and angle, stores the touched points for an overlay and
 * calls invalidate. onDraw then rebuilds the transform from that state, draws the bitmap through a
 * color filter and draws circles and lines at the stored points. The position starts at the view's
 * centre, set on the first draw because the view size is known only then.
 */
package com.ixvetec.guitarphotoframe.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixvetec.guitarphotoframe.view.TouchManager;
import com.ixvetec.guitarphotoframe.view.Vector2D;

public final class RotateViewnewedit extends View implements View.OnTouchListener {
	private Matrix transform = new Matrix();
	/**
	 * Screen position of the bitmap's centre.
	 */
	private Vector2D position = new Vector2D();
	private float scale = 1;
	/**
	 * Kept in radians and turned into degrees only when the transform is built.
	 */
	private float angle = 0;
	private TouchManager touchManager = new TouchManager();
	private boolean isInitialized = false;
	/**
	 * vca and vcb hold the current touch points, and vpa and vpb hold the previous ones; onTouch
	 * clears them and then sets them for the overlay.
	 */
	private Vector2D vca = null;
	private Vector2D vcb = null;
	private Vector2D vpa = null;
	private Vector2D vpb = null;
	private Bitmap bitmap;
	private final int width;
	private final int height;
	/**
	 * Added to the red, green and blue of every pixel, so 40 brightens each channel by 40, clamped
	 * to 0..255.
	 */
	public int progressB;
	private ColorMatrixColorFilter filter;
	private ColorMatrix newMatrix;

	public RotateViewnewedit(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.setOnTouchListener(this);
		newMatrix = new ColorMatrix();
		filter = new ColorMatrixColorFilter(newMatrix);

	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (!isInitialized) {
			this.position.x = this.getWidth() / 2;
			this.position.y = this.getHeight() / 2;
			isInitialized = true;
		}
		// A 4x5 row-major color matrix: identity, with progressB in the offset column of the red,
		// green and blue rows and alpha left unchanged.
		float array[] = { 1, 0, 0, 0, progressB, 0, 1, 0, 0,
				progressB, 0, 0, 1, 0, progressB, 0, 0, 0, 1, 0 };

		newMatrix.set(array);

		filter = new ColorMatrixColorFilter(newMatrix);
		Paint paint = new Paint();

		// Order matters: the bitmap centre moves to the origin, then rotation and scaling happen
		// about it, then it moves to position. For a 200x100 bitmap at (300,400), its centre
		// (100,50) goes to (0,0) and ends at (300,400).
		transform.reset();
		transform.postTranslate(-width / 2f, -height / 2f);
		transform.postRotate((float) (angle * 180 / Math.PI));
		transform.postScale(scale, scale);
		transform.postTranslate(this.position.x, this.position.y);

		paint.setColorFilter(filter);

		canvas.drawBitmap(bitmap, transform, paint);
		// The first null point ends the overlay drawing at that step, so a point that was not set
		// leaves the later shapes undrawn.
		try {

			paint.setColor(0xFF007F00);
			canvas.drawCircle(vca.x, vca.y, 64, paint);
			paint.setColor(0xFF7F0000);
			canvas.drawCircle(vcb.x, vcb.y, 64, paint);

			paint.setColor(0xFFFF0000);
			canvas.drawLine(vpa.x, vpa.y, vpb.x, vpb.y, paint);
			paint.setColor(0xFF00FF00);
			canvas.drawLine(vca.x, vca.y, vcb.x, vcb.y, paint);
		} catch (NullPointerException e) {
		}

	}

	public boolean onTouch(View view, MotionEvent event) {
		// Cleared so the overlay shows only the points of the latest event.
		this.vca = null;
		this.vcb = null;
		this.vpa = null;
		this.vpb = null;

		Log.println(Log.ASSERT, "view", String.valueOf(view));

		try {
			TouchManager manager = this.touchManager;
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action != MotionEvent.ACTION_POINTER_UP
					&& action != MotionEvent.ACTION_UP) {
				// Pointer ids 0 and 1 are tracked, each in the slot of its id; the slot of an id
				// that is not down is cleared.
				for (int i = 0; i < 2; i++) {
					int pointerIndex = event.findPointerIndex(i);
					if (pointerIndex != -1) {
						int pointerId = event.getPointerId(pointerIndex);
						Vector2D point = new Vector2D(event.getX(pointerIndex), event.getY(pointerIndex));
						// A pointer's first sighting stores its point with no previous point.
						if (manager.points[pointerId] == null) {
							manager.points[pointerId] = point;
						} else {
							// The old current point becomes the previous one before the current
							// point updates.
							if (manager.previousPoints[pointerId] != null) {
								manager.previousPoints[pointerId]
										.set(manager.points[pointerId]);
							} else {
								manager.previousPoints[pointerId] = new Vector2D(point);
							}
							// ignore jumps of 64 pixels or more
							if (Vector2D.subtract(manager.points[pointerId], point)
									.getLength() < 64) {
								manager.points[pointerId].set(point);
							}
						}
					} else {
						manager.points[i] = null;
						manager.previousPoints[i] = null;
					}
				}
			} else {
				// On a pointer going up, the slot of the id at the pointer index carried in the
				// action is cleared.
				int index = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = event.getPointerId(index);
				manager.points[pointerId] = null;
				manager.previousPoints[pointerId] = null;
			}

			int pressCount = this.touchManager.getPressCount();
			if (pressCount == 1) {
				// With one finger down, slot 0 is used if filled, otherwise slot 1.
				int slot = manager.points[0] != null ? 0 : 1;
				this.vca = this.touchManager.getPoint(slot);
				this.vpa = this.touchManager.getPreviousPoint(slot);
				Vector2D movement;
				if (manager.points[slot] != null) {
					// Without a previous point, the current point stands in for it and the
					// movement is zero.
					Vector2D previous = manager.previousPoints[slot] != null ? manager.previousPoints[slot]
							: manager.points[slot];
					movement = Vector2D.subtract(manager.points[slot], previous);
				} else {
					movement = new Vector2D();
				}
				this.position.x += movement.x;
				this.position.y += movement.y;
			} else if (pressCount == 2) {
				this.vca = this.touchManager.getPoint(0);
				this.vpa = this.touchManager.getPreviousPoint(0);
				this.vcb = this.touchManager.getPoint(1);
				this.vpb = this.touchManager.getPreviousPoint(1);
				// vc spans the two current points and vp the two previous ones; vp falls back to
				// vc, which gives no scale or angle change.
				Vector2D vc = TouchManager.getVector(manager.points[0],
						manager.points[1]);
				Vector2D vp;
				if (manager.previousPoints[0] != null
						&& manager.previousPoints[1] != null) {
					vp = TouchManager.getVector(manager.previousPoints[0],
							manager.previousPoints[1]);
				} else {
					vp = TouchManager.getVector(manager.points[0],
							manager.points[1]);
				}
				float s2 = vc.getLength();
				float s1 = vp.getLength();

				// Finger spacing growing from 100 to 150 multiplies scale by 1.5; a zero previous
				// spacing is skipped, avoiding a division by zero.
				if (s1 != 0) {

					this.scale *= s2 / s1;
				}

				Vector2D nc = Vector2D.getNormalized(vc);
				Vector2D np = Vector2D.getNormalized(vp);
				// Rotates by the change in direction of the finger vector: from along x (0) to
				// along y (π/2), angle grows by π/2.
				this.angle -= (float) (Math.atan2(np.y, np.x) - Math.atan2(nc.y, nc.x));

			}
			this.invalidate();
		} catch (Throwable e) {
		}
		Log.println(Log.ASSERT, "event", String.valueOf(event));

		// Consuming every event keeps the later moves of the gesture coming to this view.
		return true;
	}

}
