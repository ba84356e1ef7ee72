package flags.filter.effects.views.TouchListeners;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Moves, zooms and rotates the sticker the way MascaraTouchListener moves the mask's photo; the
 * sticker itself turns half transparent while it is touched.
 */
public class PegatinaTouchListener extends MascaraTouchListener {

    public PegatinaTouchListener(ImageView view, FrameLayout layout, Bitmap bmp) {
        // The sticker view is both the view moved and the view faded while touched.
        super(view, layout, bmp, view);
    }
}
