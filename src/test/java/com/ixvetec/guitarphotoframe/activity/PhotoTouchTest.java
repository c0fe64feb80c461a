/*
 * Drives RotateViewnewedit.onTouch directly with hand-built multi-pointer events and reads its
 * private position, scale and angle fields by reflection. The cases cover a single-finger drag
 * with a jump, two-finger scaling and turning, and a drag carried on by whichever finger stays
 * down.
 */
package com.ixvetec.guitarphotoframe.activity;

import static com.ixvetec.guitarphotoframe.activity.Editors.withPhoto;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.ixvetec.guitarphotoframe.photo.RotateViewnewedit;
import com.ixvetec.guitarphotoframe.view.Vector2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** One and two fingers on the editor's photo, through RotateViewnewedit.onTouch. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTouchTest {

    private static void touch(RotateViewnewedit photo, int action, float... xy) {
        touchFrom(photo, action, 0, xy);
    }

    /** Pointer i has id first + i. */
    private static void touchFrom(RotateViewnewedit photo, int action, int first, float... xy) {
        // xy holds x,y pairs, one per pointer, in pointer-index order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = first + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Built with precisions of 1 and all other fields 0, and passed straight to onTouch, so no
        // view dispatch or coordinate offset applies.
        photo.onTouch(photo, MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Object field(RotateViewnewedit photo, String name) throws Exception {
        // Reflection ties these tests to the private field names; renaming a field makes the
        // lookup fail with NoSuchFieldException.
        Field field = RotateViewnewedit.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(photo);
    }

    @Test
    public void oneFingerMovesThePhotoAndJumpsAreIgnored() throws Exception {
        RotateViewnewedit photo = withPhoto().view;
        Vector2D position = (Vector2D) field(photo, "position");
        float x = position.x, y = position.y;
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // A finger's first move only sets its previous point.
        touch(photo, MotionEvent.ACTION_MOVE, 105, 100);
        // The move from 105 to 115 is (10,5). The asserted totals, +20 and +5, equal this step
        // plus the 10 from 115 to 125, so the 85 px jump to 200 adds nothing.
        touch(photo, MotionEvent.ACTION_MOVE, 115, 105);
        touch(photo, MotionEvent.ACTION_MOVE, 200, 105);
        touch(photo, MotionEvent.ACTION_MOVE, 125, 105);
        assertEquals(x + 20, position.x, 0.01f);
        assertEquals(y + 5, position.y, 0.01f);
    }

    @Test
    public void twoFingersScaleAndTurnThePhotoAndALiftedFingerLetsTheOtherMoveIt() throws Exception {
        RotateViewnewedit photo = withPhoto().view;
        double turn = Math.toRadians(30);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is encoded in the action's index bits, telling the view which pointer
        // went down.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Sets the starting pair: the fingers 100 px apart along x, at 0 degrees.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100,
                (float) (100 + 100 * Math.cos(turn)), (float) (100 + 100 * Math.sin(turn)));
        // The second finger turned 30 degrees at distance 100, then moved out to 150 at the same
        // angle. The scale is therefore 150/100 = 1.5, and the angle is 30 degrees in radians.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100,
                (float) (100 + 150 * Math.cos(turn)), (float) (100 + 150 * Math.sin(turn)));
        assertEquals(1.5f, (Float) field(photo, "scale"), 0.01f);
        assertEquals(turn, (Float) field(photo, "angle"), 0.01);

        Vector2D position = (Vector2D) field(photo, "position");
        float x = position.x;
        touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 230, 175);
        // The remaining finger's move from 100 to 110 shifts the photo by 10, so lifting one
        // finger leaves single-finger dragging working.
        touch(photo, MotionEvent.ACTION_MOVE, 110, 100);
        assertEquals(x + 10, position.x, 0.01f);
    }

    @Test
    public void theSecondFingerMovesThePhotoAfterTheFirstLifts() throws Exception {
        RotateViewnewedit photo = withPhoto().view;
        Vector2D position = (Vector2D) field(photo, "position");
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        float x = position.x, y = position.y;
        // With no index bits the action names pointer index 0, id 0, as the one lifted; later
        // events carry only id 1.
        touch(photo, MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100);
        touchFrom(photo, MotionEvent.ACTION_MOVE, 1, 210, 100);
        // The moves from 200 to 210 to 220, and from 100 to 105, make the asserted +20 and +5, so
        // id 1 keeps its position from before the lift.
        touchFrom(photo, MotionEvent.ACTION_MOVE, 1, 220, 105);
        // Lifting the last finger, index 0 but id 1, moves nothing.
        touchFrom(photo, MotionEvent.ACTION_UP, 1, 220, 105);
        assertEquals(x + 20, position.x, 0.01f);
        assertEquals(y + 5, position.y, 0.01f);
    }
}
