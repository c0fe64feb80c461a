/*
 * Lets the user drag a rectangle over a decoded picture and returns the matching part of that
 * picture. The touch listener keeps the rectangle in view coordinates and mirrors it into a red
 * outline drawn on the image view's overlay. The Crop button calls cropped(), which maps the
 * rectangle through the inverse of the view's image matrix into picture pixels. It then stores the
 * result in the static Utils.RESULT_BITMAP, sets RESULT_OK and finishes. Utils.IMAGE_PATH must be
 * set before the activity starts, since onCreate decodes it.
 */
package com.ixvetec.guitarphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvetec.guitarphotoframe.Utils1.Utils;

/**
 * Shows the picture at Utils.IMAGE_PATH; a finger dragged over it marks a rectangle, and Crop
 * returns that part of the picture, or the whole picture when nothing is marked, in
 * Utils.RESULT_BITMAP.
 */
public class CropActivity extends Activity {
    private Bitmap picture;
    private ImageView pictureView;
    /**
     * The drag rectangle in the image view's coordinates, not the picture's; it stays empty until
     * the first touch.
     */
    private final Rect marked = new Rect();
    private final GradientDrawable frame = new GradientDrawable();
    /**
     * Where the current drag began, set on ACTION_DOWN and used as one fixed corner for every
     * later event.
     */
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);
        picture = BitmapFactory.decodeFile(Utils.IMAGE_PATH);
        pictureView = (ImageView) findViewById(R.id.picture);
        pictureView.setImageBitmap(picture);
        frame.setStroke(4, Color.RED);
        pictureView.getOverlay().add(frame);
        pictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                }
                // Rebuilt on every event, the UP included, and empty on DOWN. Min and max order
                // the corners, so dragging from (300,150) back to (100,50) still gives
                // (100,50,300,150).
                marked.set((int) Math.min(startX, event.getX()), (int) Math.min(startY, event.getY()),
                        (int) Math.max(startX, event.getX()), (int) Math.max(startY, event.getY()));
                frame.setBounds(marked);
                // Returning true claims the gesture, so the view keeps receiving the MOVE and UP
                // events after DOWN.
                return true;
            }
        });
        Button crop = (Button) findViewById(R.id.action);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.RESULT_BITMAP = cropped();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The marked rectangle mapped from the view to the picture's own pixels. */
    private Bitmap cropped() {
        Matrix toPicture = new Matrix();
        // The image matrix maps picture pixels to view pixels, and its inverse takes the rectangle
        // back. With scale 2 and a 50 px top offset, view (200,150,600,350) becomes picture
        // (100,50,300,150).
        pictureView.getImageMatrix().invert(toPicture);
        RectF area = new RectF(marked);
        toPicture.mapRect(area);
        Rect part = new Rect();
        area.round(part);
        // A tap leaves marked empty, and a rectangle wholly outside the picture fails intersect;
        // both return the whole picture. Otherwise intersect clips part to the picture's bounds.
        if (marked.isEmpty() || !part.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            return picture;
        }
        return Bitmap.createBitmap(picture, part.left, part.top, part.width(), part.height());
    }
}
