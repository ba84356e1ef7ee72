// Stand-in for the Android-Image-Cropper library's CropImageActivity (not served by any registry):
// written for this project; crops the padded window of the image at once, with no UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /** Result code when the image cannot be read, decoded or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri result = crop(in.getData(),
                    in.getIntExtra(CropImage.EXTRA_MAX_WIDTH, Integer.MAX_VALUE),
                    in.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, Integer.MAX_VALUE),
                    in.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0f));
            setResult(RESULT_OK, new Intent().setData(result));
        } catch (IOException | RuntimeException e) {
            // Unreadable, undecodable or unwritable picture.
            setResult(CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Uri crop(Uri source, int maxWidth, int maxHeight, float padding) throws IOException {
        if (source == null) {
            throw new FileNotFoundException("no image Uri");
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new FileNotFoundException("cannot open " + source);
            }
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            throw new IOException("cannot decode " + source);
        }
        // Crop window: the whole image inset by the padding ratio on each side.
        int left = Math.round(image.getWidth() * padding);
        int top = Math.round(image.getHeight() * padding);
        int width = Math.max(1, image.getWidth() - 2 * left);
        int height = Math.max(1, image.getHeight() - 2 * top);
        Bitmap cropped = Bitmap.createBitmap(image, left, top, width, height);
        // Scale down (never up) so that neither side exceeds the maximum, keeping the ratio.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        if (scale < 1f) {
            int w = Math.max(1, Math.min(maxWidth, Math.round(width * scale)));
            int h = Math.max(1, Math.min(maxHeight, Math.round(height * scale)));
            cropped = Bitmap.createScaledBitmap(cropped, w, h, true);
        }
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
