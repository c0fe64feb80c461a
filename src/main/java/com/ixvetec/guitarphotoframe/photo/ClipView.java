/*
 * Builds a movable, resizable and rotatable overlay from R.layout.clip inside a RelativeLayout
 * parent. Moving and scaling rewrite the same RelativeLayout.LayoutParams, margins for position
 * and width and height for size, while the rotate handle sets the view rotation. Each handler's
 * ACTION_DOWN saves the base values that its MOVE reads, in fields the handlers share. Touching
 * the body shows the handles, and the delete handle clicks the parent and detaches the clip. The
 * parent must be a RelativeLayout, since every handler casts getParent() to one.
 */
package com.ixvetec.guitarphotoframe.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvetec.guitarphotoframe.R;

/**
 * Draggable clip with delete, rotate and scale handles; the handles become visible again on any
 * touch of the body.
 */
public final class ClipView extends RelativeLayout {

	public ImageView btndel;
	public ImageView btnrot;
	public ImageView btnscl;
	public ImageView imgring;
	/**
	 * Static, so it always refers to the clipart of the most recently constructed instance.
	 */
	public static ImageView image;

	RelativeLayout layBg, layGroup;
	private LayoutInflater mInflater;
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Shared by all three handlers with a different meaning each: the finger-to-corner offset for
	 * dragging, the touch start for scaling, and the start vector from the pivot for rotating.
	 * Only the DOWN of the same handler sets what its MOVE reads.
	 */
	int basex, basey, margl, margt, basew, baseh, pivx, pivy;
	float startDegree;
	Context cntx;

	public ClipView(Context cntx) {
		super(cntx);

		this.cntx = cntx;
		// layGroup is this view itself; the handlers change their own layout through it.
		layGroup = this;
		basex = basey = pivx = pivy = 0;

		mInflater = (LayoutInflater) this.cntx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layItem = (RelativeLayout) mInflater.inflate(
				R.layout.clip, this, true);

		btndel = (ImageView) layItem.findViewById(R.id.del);
		btnrot = (ImageView) layItem.findViewById(R.id.rotate);
		btnscl = (ImageView) layItem.findViewById(R.id.sacle);
		imgring = (ImageView) layItem.findViewById(R.id.image);

		// Starts as a 400 x 400 px box; the scale handle changes these same params later.
		layoutParams = new RelativeLayout.LayoutParams(400, 400);
		layGroup.setLayoutParams(layoutParams);

		image = (ImageView) layItem.findViewById(R.id.clipart);
		image.setTag(Integer.valueOf(0));

		setOnTouchListener(new View.OnTouchListener() {

			private GestureDetector gestureDetector = new GestureDetector(
					cntx, new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDoubleTap(MotionEvent event) {
							return false;
						}
					});

			public boolean onTouch(View v, MotionEvent event) {
				// Every event on the body, not only DOWN, shows the four handle views; nothing in
				// this class hides them again.
				btndel.setVisibility(View.VISIBLE);
				btnrot.setVisibility(View.VISIBLE);
				btnscl.setVisibility(View.VISIBLE);
				imgring.setVisibility(View.VISIBLE);

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					layGroup.invalidate();
					gestureDetector.onTouchEvent(event);
					// bringToFront puts the clip last among the parent's children, so it draws
					// above the other clips and gets touches first.
					layGroup.bringToFront();
					layGroup.performClick();
					// Keeps the finger-to-corner offset so the clip does not jump under the finger
					// when dragging starts.
					basex = (int) (event.getRawX() - layoutParams.leftMargin);
					basey = (int) (event.getRawY() - layoutParams.topMargin);
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// The parent is read on each move, since its width and height bound the
					// margins below.
					layBg = (RelativeLayout) getParent();
					// Keeps at least a third of the clip inside the parent. For a 300 px wide clip
					// the left margin stays between -200 and parent width - 100.
					if ((x - basex > -((layGroup.getWidth() << 1) / 3))
							&& (x - basex < (layBg.getWidth() - layGroup
									.getWidth() / 3))) {
						layoutParams.leftMargin = x - basex;
					}
					// Checked independently of x, so a move that leaves the bounds sideways still
					// moves the clip vertically.
					if ((y - basey > -((layGroup.getHeight() << 1) / 3))
							&& (y - basey < (layBg.getHeight() - layGroup
									.getHeight() / 3))) {
						layoutParams.topMargin = y - basey;
					}
					// Large negative right and bottom margins keep the set width and height when
					// the clip passes the parent's right or bottom edge.
					layoutParams.rightMargin = -9999999;
					layoutParams.bottomMargin = -9999999;
					layGroup.setLayoutParams(layoutParams);
					break;
				}
				return true;
			}
		});

		btnscl.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				layoutParams = (RelativeLayout.LayoutParams) layGroup
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layGroup.invalidate();
					basex = x;
					basey = y;
					// Size and margins are saved at DOWN and every MOVE starts from them. The
					// result therefore depends only on the finger's total offset, and rounding
					// does not pile up.
					basew = layGroup.getWidth();
					baseh = layGroup.getHeight();
					int[] location = new int[2];
					layGroup.getLocationOnScreen(location);
					margl = layoutParams.leftMargin;
					margt = layoutParams.topMargin;
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// The drag direction from the DOWN point, brought into 0..360 degrees; only
					// its difference from the rotation matters below.
					float angle = (float) Math.toDegrees(Math.atan2(y - basey,
							x - basex));
					if (angle < 0) {
						angle += 360;
					}
					int dx = x - basex;
					int dy = y - basey;
					// Projects the drag onto the clip's rotated axes, so a rotated clip grows
					// along its own sides.
					int xc = (int) (Math.sqrt(dx * dx + dy * dy) * Math
							.cos(Math.toRadians(angle - layGroup.getRotation())));
					int yc = (int) (Math.sqrt(dx * dx + dy * dy) * Math
							.sin(Math.toRadians(angle - layGroup.getRotation())));
					// Doubling the offset and shifting the margin by it grows the clip evenly
					// around its center. With width 400 and xc 30, width becomes 460 and the left
					// margin moves 30 left.
					int xw = basew + (xc << 1);
					int yh = baseh + (yc << 1);
					// Each side has a floor of 150 px; smaller results leave that axis unchanged.
					if (xw > 150) {
						layoutParams.width = xw;
						layoutParams.leftMargin = margl - xc;
					}
					if (yh > 150) {
						layoutParams.height = yh;
						layoutParams.topMargin = margt - yc;
					}

					layGroup.setLayoutParams(layoutParams);
					// A long click is performed on every size change, so any long-click listener
					// on the clip runs during the drag.
					layGroup.performLongClick();
				}
				return true;
			}
		});

		btnrot.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) layGroup
						.getLayoutParams();

				layBg = (RelativeLayout) getParent();
				int[] location = new int[2];
				layBg.getLocationOnScreen(location);
				// Coordinates relative to the parent, to match the margins the pivot is built
				// from.
				int x = (int) event.getRawX() - location[0];
				int y = (int) event.getRawY() - location[1];

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layGroup.invalidate();
					startDegree = layGroup.getRotation();
					// Pivot is the clip's center in parent coordinates.
					pivx = layoutParams.leftMargin + getWidth() / 2;
					pivy = layoutParams.topMargin + getHeight() / 2;
					basex = x - pivx;
					// The y axis is flipped so atan2 measures angles counterclockwise from the
					// right, as in maths.
					basey = pivy - y;
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					double a1 = Math.toDegrees(Math.atan2(basey, basex));
					double a2 = Math.toDegrees(Math
							.atan2(pivy - y, x - pivx));
					// a1 - a2 is the whole turn since DOWN, truncated to whole degrees. The
					// rotation becomes startDegree plus this turn, not an increment on the last
					// move.
					int a = (int) (a1 - a2);
					// Normalises to 0..359. Starting at 0, a finger moving from 90 to 0 degrees
					// gives +90, which turns the view clockwise on screen.
					a = a < 0 ? a + 360 : a;
					// The remainder keeps the angle under 360: a start of 300 plus a turn of 90
					// gives 390, stored as 30.
					layGroup.setRotation((startDegree + a) % 360);
				}
				return true;
			}
		});

		btndel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				layBg = (RelativeLayout) getParent();
				// The parent is clicked before the clip is removed from it.
				layBg.performClick();
				// After removal the clip keeps its own fields, and the static image may still
				// refer to its clipart.
				layBg.removeView(layGroup);
			}
		});
	}
}
