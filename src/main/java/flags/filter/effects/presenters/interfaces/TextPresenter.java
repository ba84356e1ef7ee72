package flags.filter.effects.presenters.interfaces;

import android.graphics.Bitmap;

/**
 * Contract for the text screen: loading fonts and saving an image over the file at a path.
 */
public interface TextPresenter {
    public void loadFonts();
    public String saveImage(Bitmap bitmap, String path);
}
