/*
 * Declares the main screen's operations: loading configuration, saving a bitmap, and loading an
 * image for an effect.
 */
package flags.filter.effects.presenters.interfaces;

import android.graphics.Bitmap;

import flags.filter.effects.model.Effect;

public interface MainPresenter {
    public void loadConfig();
    public String saveImage(Bitmap bitmap);
    public String loadImage(Effect effect, String path, int screenWidth, int screenHeight, int exifRotation);
}
