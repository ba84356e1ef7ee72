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
        assertEquals(0.5f, utils.scaleSize(400, 300, 300, 150), 0f);
    }

    @Test
    public void dragKeeps100PixelsOfTheImageInsideTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        ImageView photo = new ImageView(activity);
        ImageView mask = new ImageView(activity);
        layout.layout(0, 0, 320, 400);
        photo.layout(0, 0, 500, 300);
        MascaraTouchListener listener = new MascaraTouchListener(photo, layout,
                Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888), mask);
        listener.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(0.5f, mask.getAlpha(), 0f);
        listener.onTouch(layout, MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, -900, -900, 0));
        assertEquals(-400, photo.getX(), 0f);
        assertEquals(-200, photo.getY(), 0f);
        listener.onTouch(layout, MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 900, 900, 0));
        assertEquals(220, photo.getX(), 0f);
        assertEquals(300, photo.getY(), 0f);
        listener.onTouch(layout, MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 900, 900, 0));
        assertEquals(1f, mask.getAlpha(), 0f);
    }
}
