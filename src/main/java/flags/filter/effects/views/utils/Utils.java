package flags.filter.effects.views.utils;

import android.content.Context;
import android.widget.TextView;

public class Utils {

    /**
     * Width of the display in pixels, in its current orientation.
     */
    public static int getScreenWith(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps a title within the given width in pixels.
     */
    public static void adaptTextViewLength(TextView textView, int width) {
        // Text wider than this wraps or is cut off, depending on the view's settings.
        textView.setMaxWidth(width);
    }
}
