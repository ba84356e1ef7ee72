package flags.filter.effects;

import android.app.Activity;
import android.view.MotionEvent;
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
        viewer.setText("first");
        viewer.setText("second");
        assertEquals("second", ((TextView) viewer.findViewById(R.id.text)).getText().toString());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(viewer.findViewById(R.id.size).dispatchTouchEvent(down));
    }
}
