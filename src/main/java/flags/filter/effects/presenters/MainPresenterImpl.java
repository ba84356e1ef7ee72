/*
 * Connects an activity view to config loading and to image file handling. loadConfig reads country
 * and language and hands them, with the view's context, to the load-config use case, which calls
 * back loadCompleted with the effects list that is stored and passed on to the view. loadImage
 * resizes a picture for the effect's type, optionally rotates it, and writes it to one fixed PNG
 * in the app cache directory. saveImage writes a bitmap to the public Pictures directory under a
 * fresh numbered name and asks the media scanner to index it. The save methods report failure by
 * returning an empty string.
 */
package flags.filter.effects.presenters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import flags.filter.effects.model.Effect;
import flags.filter.effects.presenters.interfaces.MainPresenter;
import flags.filter.effects.useCases.LoadConfigUseCaseImpl;
import flags.filter.effects.useCases.interfaces.LoadConfigUseCase;
import flags.filter.effects.useCases.interfaces.OnLoadConfigFinished;
import flags.filter.effects.utils.BitmapUtils;
import flags.filter.effects.utils.Constants;
import flags.filter.effects.views.interfaces.ActivityView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainPresenterImpl implements OnLoadConfigFinished, MainPresenter{

    /**
     * Set in loadCompleted to the last list the use case delivered.
     */
    private ArrayList<Effect> effects;

    private ActivityView view;
    private LoadConfigUseCase useCaseLoadConfig;
    /**
     * Base name shared by the public Pictures file and the cache file; numbered suffixes are added
     * only in saveImage.
     */
    private final String FOTO_EFECTOS_FILE_NAME = "FotoEfectos";
    private final String FOTO_EFECTOS_EXTENSION = ".png";

    /**
     * The use case is built here, and the view supplies the Context used for config loading, media
     * scanning and the cache directory.
     */
    public MainPresenterImpl(ActivityView view){
        this.view = view;
        this.useCaseLoadConfig = new LoadConfigUseCaseImpl();
    }

    @Override
    public void loadConfig() {
        // Country is resolved from the context, while language needs none.
        String country = Constants.getCountry(view.getContext());
        String language = Constants.getLanguage();
        // This presenter is passed as the callback, so results arrive asynchronously or not
        // through loadCompleted.
        useCaseLoadConfig.loadConfig(view.getContext(), country, language, this);
    }

    @Override
    public void loadCompleted(ArrayList<Effect> efectos) {
        this.effects = efectos;
        view.setEfectos(efectos);
    }

    @Override
    public String saveImage(Bitmap bmp) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String fileName = FOTO_EFECTOS_FILE_NAME + FOTO_EFECTOS_EXTENSION;
        // Pick the first file name that does not exist yet
        int i = 1;
        // Example: if FotoEfectos.png and FotoEfectos1.png exist, the loop runs twice and settles
        // on FotoEfectos2.png.
        while(hasExternalStoragePublicPicture(fileName)){
            fileName = FOTO_EFECTOS_FILE_NAME + i + FOTO_EFECTOS_EXTENSION;
            i++;
        }
        File imageFile = new File(path, fileName);
        FileOutputStream fos = null;
        try
        {
            // Creates the Pictures directory if absent, since opening the stream fails when the
            // parent folder is missing.
            path.mkdirs();
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Scanning makes the new file visible to gallery apps; the callback only logs the
            // scanned path and URI.
            MediaScannerConnection.scanFile(view.getContext(),
                    new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including failure to open the file, yields an empty string; the
            // finally block still closes the stream.
            return "";
        }
        finally
        {
            // fos stays null when the FileOutputStream constructor threw, so there is nothing to
            // close.
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Resolves the same directory as saveImage so the existence check matches the file that would
     * be written.
     */
    private boolean hasExternalStoragePublicPicture(String fileName) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, fileName);
        return  file.exists();
    }

    /**
     * Returns an empty string when effect is null, null when the effect type is neither MARCO nor
     * PEGATINA, and otherwise the cache path from saveImageCache, which may itself be empty on
     * failure.
     */
    @Override
    public String loadImage(Effect effect, String imagePath, int screenWidth, int screenHeight, int rotation) {
        Bitmap b = null;
        String lastPath = "";
        if (effect != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // With inJustDecodeBounds set, decodeFile only fills the dimensions in opts and
            // allocates no pixels.
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, opts);
            // MARCO images are scaled to cover the screen, PEGATINA images to fit inside a square
            // of MAX_SIZE_PEGATINA.
            if (effect.getTipo().equals(Constants.EFFECT_TYPE.MARCO)) {
                b = loadAndresizeImageToMaxSize(imagePath, screenWidth, screenHeight);
            } else if (effect.getTipo().equals(Constants.EFFECT_TYPE.PEGATINA)) {
                b = loadAndresizeImageToEfect(imagePath, Constants.SIZES.MAX_SIZE_PEGATINA, Constants.SIZES.MAX_SIZE_PEGATINA);
            } else {
                return null;
            }
            // postRotate takes degrees; a 90-degree turn swaps the sides, so a 1080x1920 bitmap
            // becomes 1920x1080.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            }
            // Every call writes the same cache file, so the previous result is replaced.
            lastPath = saveImageCache(b);
        }
        return lastPath;
    }

    /**
     * Deletes any existing cache file first and returns an empty string if that delete fails, if
     * compress reports false, or if an exception is thrown.
     */
    public String saveImageCache(Bitmap bmp) {
        File path = view.getContext().getCacheDir();
        String fileName = FOTO_EFECTOS_FILE_NAME + FOTO_EFECTOS_EXTENSION;
        File imageFile = new File(path, fileName);
        if(imageFile.exists()){
            if(!imageFile.delete()){
                return "";
            }
        }
        FileOutputStream fos = null;
        try
        {
            path.mkdirs();
            fos = new FileOutputStream(imageFile);
            // compress returns false when the bitmap could not be written to the stream.
            if(!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)){
                return "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            if(fos != null){
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return imageFile.getAbsolutePath();
    }

    // Scales so the image fits inside the given size, keeping the aspect ratio
    private Bitmap loadAndresizeImageToEfect(String pathBmp, int maxWidth, int maxHeight) {
        Bitmap b = BitmapUtils.loadImage(pathBmp);
        // The smaller factor wins so both sides fit: 2000x1000 into 512x512 gives factors 0.256
        // and 0.512, so 0.256 is used and the result is 512x256.
        float multFactorWidth = (float) maxWidth / b.getWidth();
        float multFactorHeight = (float) maxHeight / b.getHeight();
        int newWidth = b.getWidth(), newHeight = b.getHeight();
        if (multFactorWidth < multFactorHeight) {
            newWidth = (int) (newWidth * multFactorWidth);
            newHeight = (int) (newHeight * multFactorWidth);
        } else {
            newWidth = (int) (newWidth * multFactorHeight);
            newHeight = (int) (newHeight * multFactorHeight);
        }
        // The int casts truncate, and filter false requests nearest-neighbour scaling.
        return Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
    }

    // Scales so the image covers the given size, keeping the aspect ratio
    private Bitmap loadAndresizeImageToMaxSize(String pathBmp, int maxWidth, int maxHeight) {
        Bitmap b = BitmapUtils.loadImage(pathBmp);
        // The larger factor wins so both sides reach the target: 1000x500 into 1080x1920 gives
        // 1.08 and 3.84, so 3.84 is used and the result is 3840x1920, overflowing the width.
        float multFactorWidth = (float) maxWidth / b.getWidth();
        float multFactorHeight = (float) maxHeight / b.getHeight();
        int newWidth = b.getWidth(), newHeight = b.getHeight();
        if (multFactorWidth > multFactorHeight) {
            newWidth = (int) (newWidth * multFactorWidth);
            newHeight = (int) (newHeight * multFactorWidth);
        } else {
            newWidth = (int) (newWidth * multFactorHeight);
            newHeight = (int) (newHeight * multFactorHeight);
        }
        return Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
    }
}
