package flags.filter.effects.views.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and places the image views of the effect and text screens.
 */
public class ImageUtils {
    public ImageUtils(Context ctx) {
    }

    /**
     * Sizes the view to the image fitted in the screen less the margin, keeping its ratio: the
     * smaller of the two factors wins, as in EffectActivity.loadMarco.
     */
    public void adaptImageView(View view, int heightImg, int widthImg, int screenHeight, int screenWidth, int margin) {
        // The margin is taken off each limit once: 300x400 in 320x400 with margin 15 gives min(305
        // / 300, 385 / 400) = 0.9625, so 288x385.
        float factor = scaleSize(heightImg, widthImg, screenHeight - margin, screenWidth - margin);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates, while resizeAndPositionImageView rounds.
        params.width = (int) (widthImg * factor);
        params.height = (int) (heightImg * factor);
        view.setLayoutParams(params);
    }

    /**
     * Factor from bitmap pixels to view pixels for a bitmap fitted in the view.
     */
    public float scaleSize(int heightBmp, int widthBmp, int heightView, int widthView) {
        // A 400x300 bitmap in 305x228 gives min(305 / 400, 228 / 300) = 0.76.
        return Math.min((float) widthView / widthBmp, (float) heightView / heightBmp);
    }

    /**
     * Sizes the view to the hole of a bitmap shown in a view of the given size, and places it
     * over the hole: both the hole and its corner (x1, y1) are scaled by scaleSize.
     */
    public void resizeAndPositionImageView(View view, int heightBmp, int widthBmp, int heightView, int widthView,
                                           int heightHole, int widthHole, int y1, int x1) {
        float factor = scaleSize(heightBmp, widthBmp, heightView, widthView);
        // The view must have MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // With factor 0.76, a 280x200 hole at (60, 50) becomes 213x152 at (46, 38).
        params.width = Math.round(widthHole * factor);
        params.height = Math.round(heightHole * factor);
        params.leftMargin = Math.round(x1 * factor);
        params.topMargin = Math.round(y1 * factor);
        view.setLayoutParams(params);
    }
}
