/*
 * Checks the sizing and touch rules directly, without an effect screen: ImageUtils fits an image
 * by its tighter side, and MascaraTouchListener dims the mask while touched, clamps a drag so that
 * 100 pixels of the photo stay inside the layout, and resizes the photo by a pinch at its own
 * ratio. Views get their sizes from layout calls, and events go straight to onTouch; fingers
 * builds the two-pointer events.
 */
package flags.filter.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import flags.filter.effects.views.TouchListeners.MascaraTouchListener;
import flags.filter.effects.views.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EffectRulesTest {

    @Test
    public void imageIsFittedByItsTighterSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageUtils utils = new ImageUtils(activity);
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        // A tall 300x400 image in 320x400 less 15: the height limits it (385 / 400).
        utils.adaptImageView(view, 400, 300, 400, 320, 15);
        assertEquals(288, view.getLayoutParams().width);
        assertEquals(385, view.getLayoutParams().height);
        // min(150/300, 300/400) = min(0.5, 0.75) = 0.5.
        assertEquals(0.5f, utils.scaleSize(400, 300, 300, 150), 0f);
    }

    @Test
    public void dragKeeps100PixelsOfTheImageInsideTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        ImageView photo = new ImageView(activity);
        ImageView mask = new ImageView(activity);
        // Calling layout gives the views sizes without a measure pass.
        layout.layout(0, 0, 320, 400);
        photo.layout(0, 0, 500, 300);
        MascaraTouchListener listener = new MascaraTouchListener(photo, layout,
                Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888), mask);
        listener.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(0.5f, mask.getAlpha(), 0f);
        // A 500x300 photo in a 320x400 layout may go left to 100 - 500 = -400 and up to 100 - 300
        // = -200.
        listener.onTouch(layout, MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, -900, -900, 0));
        assertEquals(-400, photo.getX(), 0f);
        assertEquals(-200, photo.getY(), 0f);
        // And right to 320 - 100 = 220 and down to 400 - 100 = 300.
        listener.onTouch(layout, MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 900, 900, 0));
        assertEquals(220, photo.getX(), 0f);
        assertEquals(300, photo.getY(), 0f);
        listener.onTouch(layout, MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 900, 900, 0));
        assertEquals(1f, mask.getAlpha(), 0f);
    }

    @Test
    public void pinchWithUprightFingersResizesAtTheImageRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        ImageView photo = new ImageView(activity);
        // Added with 500x300 layout params, which the pinch rewrites.
        layout.addView(photo, 500, 300);
        photo.layout(0, 0, 500, 300);
        MascaraTouchListener listener = new MascaraTouchListener(photo, layout,
                Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888), new ImageView(activity));
        listener.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The pointer index in the action marks pointer 1 as the new finger; the fingers stand 200
        // apart on a vertical line.
        listener.onTouch(layout, fingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 100, 100));
        // Spread without turning: one step of at most 2%.
        listener.onTouch(layout, fingers(MotionEvent.ACTION_MOVE, 100, 350, 100, 50));
        // The spread from 200 to 300 asks for 1.5 times, but the step is capped at 2%: 300 × 1.02
        // = 306 and 500 × 1.02 = 510; the line stays vertical, so the rotation stays 0.
        assertEquals(306, photo.getLayoutParams().height);
        assertEquals(510, photo.getLayoutParams().width);
        assertEquals(0f, photo.getRotation(), 0.01f);
    }

    static MotionEvent fingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // Two pointers with ids 0 and 1, precision 1 on both axes, and every other field 0.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
