package flags.filter.effects;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import flags.filter.effects.views.custom.TextViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {

    @Test
    public void showsTheLastTextAndHandlesTouchOnTheSizeHandle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewer viewer = new TextViewer(activity);
        // A second setText replaces the first text rather than adding to it.
        viewer.setText("first");
        viewer.setText("second");
        assertEquals("second", ((TextView) viewer.findViewById(R.id.text)).getText().toString());
        // The handle takes a down event even before any layout.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(viewer.findViewById(R.id.size).dispatchTouchEvent(down));
    }

    // Lays the viewer out at 200x100 in the top left of a 400x400 frame, where touches start.
    private static FrameLayout frameAround(TextViewer viewer) {
        FrameLayout frame = new FrameLayout(viewer.getContext());
        frame.addView(viewer, 200, 100);
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Without measure and layout the viewer is 0x0, so neither handle can be hit.
        frame.layout(0, 0, 400, 400);
        return frame;
    }

    @Test
    public void rotateHandleTurnsTheViewAsFarAsTheFingerTurns() {
        TextViewer viewer = new TextViewer(Robolectric.buildActivity(Activity.class).setup().get());
        FrameLayout frame = frameAround(viewer);
        // Down on the handle at the top right, then a quarter turn clockwise around the centre
        // (100, 50): (188, 12) goes to (138, 138). Twice, as the view turns under the finger.
        assertTrue(frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 188, 12, 0)));
        // A down alone does not turn the view.
        assertEquals(0f, viewer.getRotation(), 0f);
        for (int i = 1; i <= 2; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 138, 138, 0));
            // The angle comes from float trigonometry, so it is checked to 0.01 degree.
            assertEquals(90f, viewer.getRotation(), 0.01f);
        }
    }

    @Test
    public void sizeHandleDraggedOutwardGrowsTheTextEvenUpsideDown() {
        TextViewer viewer = new TextViewer(Robolectric.buildActivity(Activity.class).setup().get());
        viewer.setText("hello");
        FrameLayout frame = frameAround(viewer);
        // Rotation leaves the layout as it was and changes only where the touches map.
        viewer.setRotation(180);
        TextView text = viewer.findViewById(R.id.text);
        // Read before the drag, since the drag changes the text's maximum width.
        int width = text.getWidth();
        // Turned half round, the bottom-right handle is at the top left: leftwards is outward.
        assertTrue(frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 12, 0)));
        // Moving from x 12 to x 2 is 10 px outward, so the maximum width grows by 10.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 2, 12, 0));
        assertEquals(width + 10, text.getMaxWidth());
    }
}
