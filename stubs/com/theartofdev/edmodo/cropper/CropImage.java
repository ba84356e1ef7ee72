// Stand-in for the Android-Image-Cropper library's CropImage (not served by any registry): written
// for this project; builds the gallery/camera pick intents and starts CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    // Extras of the intent that starts CropImageActivity (the source image is the intent's data).
    static final String EXTRA_MAX_WIDTH = "CROP_IMAGE_EXTRA_MAX_WIDTH";
    static final String EXTRA_MAX_HEIGHT = "CROP_IMAGE_EXTRA_MAX_HEIGHT";
    static final String EXTRA_PADDING_RATIO = "CROP_IMAGE_EXTRA_PADDING_RATIO";

    private static final String CAMERA_OUTPUT_NAME = "pick_image_camera.jpg";
    private static final String DOCUMENTS_UI_PACKAGE = "com.android.documentsui";

    /** One intent per activity answering {@code action} for image/*. */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action,
            boolean includeDocuments) {
        Intent base = new Intent(action);
        base.setType("image/*");
        return perActivity(packageManager, base, includeDocuments ? null : DOCUMENTS_UI_PACKAGE);
    }

    /** One image-capture intent per camera app, all writing to the same cache file. */
    public static List<Intent> getCameraIntents(Context context, PackageManager packageManager) {
        Intent base = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        base.putExtra(MediaStore.EXTRA_OUTPUT, getCameraOutputUri(context));
        return perActivity(packageManager, base, null);
    }

    // A copy of base aimed at each activity that answers it, except those of skipPackage.
    private static List<Intent> perActivity(PackageManager pm, Intent base, String skipPackage) {
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(base, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(skipPackage)) {
                Intent intent = new Intent(base);
                intent.setComponent(new ComponentName(pkg, info.activityInfo.name));
                intent.setPackage(pkg);
                intents.add(intent);
            }
        }
        return intents;
    }

    /** The picked image: the camera output file unless the result carries a data Uri. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean camera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return camera ? getCameraOutputUri(context) : data.getData();
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop result carried by CropImageActivity's result intent, or null if there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        // Only the data Uri is read here; the library's result comes from a parcelable extra that
        // also holds error, crop rect and rotation.
        Uri uri = data == null ? null : data.getData();
        return uri == null ? null : new ActivityResult(uri);
    }

    private static Uri getCameraOutputUri(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return Uri.fromFile(new File(dir, CAMERA_OUTPUT_NAME));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int maxWidth = Integer.MAX_VALUE;
        private int maxHeight = Integer.MAX_VALUE;
        private float paddingRatio = 0f;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setMaxCropResultSize(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * No range check here; the library rejects a ratio below 0 or from 0.5 up when starting.
         */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            this.paddingRatio = ratio;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_PADDING_RATIO, paddingRatio);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
