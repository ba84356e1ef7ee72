/*
 * Draws the source through a clamped bitmap shader into a new bitmap of the same size, filling
 * only a rounded rectangle inset by the margin; the pixels around it stay transparent. The source
 * is recycled, and the key names all three settings so Picasso caches results of different
 * settings apart.
 */
package flags.filter.effects.views.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image, inset by the margin.
 */
public class RoundedTransformation implements Transformation {

    /**
     * transform never reads the corner type; it only takes part in the key.
     */
    public enum CornerType {
        ALL
    }

    private int radius;
    private int margin;
    private CornerType cornerType;

    public RoundedTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A 100x80 source with margin 5 fills (5, 5)-(95, 75); the image is not shrunk, so the
        // 5-pixel band of it is cut off rather than moved inward.
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        // Picasso's Transformation contract asks for the source to be recycled when a new bitmap
        // is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
