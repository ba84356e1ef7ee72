package flags.filter.effects.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

/**
 * Decodes, draws and combines the bitmaps that the screens save.
 */
public class BitmapUtils {

    /**
     * BitmapFactory gives null when the file is missing or cannot be decoded, so callers must
     * check.
     */
    public static Bitmap loadImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Draws the view scaled so that it fills a bitmap of the given size, e.g. a 300 px wide view
     * into 600 px doubles every stroke.
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // A view not yet laid out has width or height 0, which makes the scale infinite.
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        return b;
    }

    /**
     * Same size as the view, so the scale is 1.
     */
    public static Bitmap getBitmapFromTextView(TextView textView) {
        return getBitmapFromView(textView, textView.getWidth(), textView.getHeight());
    }

    /**
     * Returns a copy of base with top drawn over it, its top-left corner at (left, top).
     */
    public static Bitmap overlay(Bitmap base, Bitmap top, float left, float topPosition) {
        // The result always has base's size, so any part of top past its edges is cut off.
        Bitmap b = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, left, topPosition, null);
        return b;
    }
}
