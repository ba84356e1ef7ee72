/*
 * Starts EffectActivity with the extras MainActivity sends and checks the three kinds of effect
 * the tests use: id 3 a frame, 5 a sticker, 7 a mask. It checks the fitted sizes and margins, that
 * one-finger drags move the photo or sticker, and that done saves a PNG in the public Pictures
 * folder under the next free name, then shares it or reports a failed write. start, drag and done
 * are reused by AddTextActivityTest, and the Pictures folder is emptied before every test because
 * it outlives them.
 */
package flags.filter.effects;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flags.filter.effects.views.activities.EffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {

    // The extras MainActivity sends, for a 320x400 surface and a 400x200 photo.
    static EffectActivity start(String effectId) throws Exception {
        Intent intent = new Intent().putExtra("effect", effectId)
                .putExtra("uri", MainActivityTest.photo(400, 200).getPath())
                .putExtra("height", 400).putExtra("width", 320);
        // setup takes the activity through create, start and resume until it is visible.
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
        ImageView principal = activity.findViewById(R.id.img_principal);
        // The main image is set asynchronously, so the test waits for its drawable.
        Wait.until(() -> principal.getDrawable() != null);
        MainActivityTest.settle();
        return activity;
    }

    // One finger down at (x, y), moved by (dx, dy); returns the view's travel.
    static float[] drag(View touched, View moved, float x, float y, float dx, float dy) {
        float startX = moved.getX();
        float startY = moved.getY();
        // Both events carry a single pointer, 10 ms apart; the returned travel is measured on the
        // moved view, not taken from the event.
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        return new float[]{moved.getX() - startX, moved.getY() - startY};
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
    }

    @Test
    public void frameHoldsThePhotoInItsHoleAndADragPansIt() throws Exception {
        EffectActivity activity = start("3");
        // marco_rojo is 400x300 with its hole at (60, 50)-(340, 250); fitted in 305x385 it is 305x228.
        View frame = activity.findViewById(R.id.img_principal);
        // The frame shown is 305x228, so the hole is scaled by min(305/400, 228/300) = 0.76:
        // 280x200 becomes 213x152 and its corner (60, 50) becomes margins 46 and 38.
        assertSize(frame, 305, 228);
        ImageView photo = activity.findViewById(R.id.img_secundaria);
        assertSize(photo, 213, 152);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photo.getLayoutParams();
        assertEquals(46, params.leftMargin);
        assertEquals(38, params.topMargin);
        Wait.until(() -> photo.getDrawable() != null);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        float before = values[Matrix.MTRANS_X];
        // The photo covers the hole: centre-cropped, it overflows left and right.
        assertTrue(before < 0);
        drag(photo, photo, 100, 70, -20, 0);
        photo.getImageMatrix().getValues(values);
        // The drag shifts the image inside its view by the finger's travel instead of moving the
        // view.
        assertEquals(before - 20, values[Matrix.MTRANS_X], 0.5f);
    }

    @Test
    public void stickerLiesOverThePhotoAndFollowsTheFinger() throws Exception {
        EffectActivity activity = start("5");
        // The 400x200 photo fills the surface; the sticker is on top of it.
        assertSize(activity.findViewById(R.id.img_principal), 305, 152);
        ImageView sticker = activity.findViewById(R.id.img_pegatina);
        assertSize(sticker, 120, 120);
        // Touching the sticker's layout, not the sticker itself, still moves the sticker by
        // exactly the finger's travel.
        float[] moved = drag(activity.findViewById(R.id.img_pegatina_layout), sticker, 150, 70, 30, 20);
        assertEquals(30, moved[0], 0.01f);
        assertEquals(20, moved[1], 0.01f);
    }

    @Test
    public void maskLiesOverThePhotoThatADragMoves() throws Exception {
        EffectActivity activity = start("7");
        View mask = activity.findViewById(R.id.img_principal);
        // The square mask fills the width: 305x305.
        assertSize(mask, 305, 305);
        ImageView photo = activity.findViewById(R.id.img_mascara);
        Wait.until(() -> photo.getDrawable() != null);
        MainActivityTest.settle();
        assertSize(photo, 305, 152);
        // The drag goes to the effect surface, and the photo under the mask is what moves.
        float[] moved = drag(activity.findViewById(R.id.layout_effect_surface), photo, 150, 150, -40, 25);
        assertEquals(-40, moved[0], 0.01f);
        assertEquals(25, moved[1], 0.01f);
        // The mask is half transparent while a finger is down, so the photo shows through it.
        assertEquals(0.5f, mask.getAlpha(), 0.01f);
    }

    // Done, with the storage permission granted as a user would.
    static void done(EffectActivity activity) {
        activity.findViewById(R.id.done).performClick();
        // The grant is recorded before the callback is called directly, so any permission check
        // made inside the callback also sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    // The external storage folder outlives a test; Environment makes the folder on each call.
    @Before
    public void emptyPictures() {
        File pictures = pictures();
        for (File saved : pictures.listFiles()) {
            saved.delete();
        }
        // The folder itself is deleted too, so failedSaveShowsTheError can put a link at its path.
        pictures.delete();
    }

    @Test
    public void doneSavesTheFrameOverThePhotoAtFullSizeAndShares() throws Exception {
        EffectActivity activity = start("3");
        Wait.until(() -> ((ImageView) activity.findViewById(R.id.img_secundaria)).getDrawable() != null);
        done(activity);
        View result = activity.findViewById(R.id.img_result);
        Wait.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_text).getVisibility());
        // FotoEfectos.png is the name used when no file of that name exists.
        Bitmap saved = BitmapFactory.decodeFile(new File(pictures(), "FotoEfectos.png").getPath());
        // The image is saved at the frame's own 400x300, not at its size on screen.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // (20, 20) lies outside the hole, which starts at (60, 50), so it keeps the frame's red;
        // (200, 150) lies in the hole and shows the photo, which the test expects to be mostly
        // green.
        assertEquals(0xFFD32F2F, saved.getPixel(20, 20));
        int inHole = saved.getPixel(200, 150);
        assertTrue(Color.green(inHole) > 150 && Color.red(inHole) < 100);

        activity.findViewById(R.id.share).performClick();
        // The share button starts a chooser that wraps the ACTION_SEND intent in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(pictures(), "FotoEfectos.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.compartir_texto), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSecondSaveTakesTheNextFreeName() throws Exception {
        pictures().mkdirs();
        // An empty file already holds the first name; the save must leave it empty and use
        // FotoEfectos1.png.
        new File(pictures(), "FotoEfectos.png").createNewFile();
        EffectActivity activity = start("7");
        done(activity);
        Wait.until(() -> activity.findViewById(R.id.img_result).getVisibility() == View.VISIBLE);
        assertEquals(0, new File(pictures(), "FotoEfectos.png").length());
        Bitmap saved = BitmapFactory.decodeFile(new File(pictures(), "FotoEfectos1.png").getPath());
        // The mask effect's image is saved 300 wide.
        assertEquals(300, saved.getWidth());
    }

    @Test
    public void failedSaveShowsTheError() throws Exception {
        EffectActivity activity = start("3");
        // A Pictures folder where no file can be written, even by root, makes the save fail.
        File pictures = pictures();
        emptyPictures();
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc/self"));
        try {
            done(activity);
            // Done shows the progress dialog first; the wait ends when a later alert has replaced
            // it.
            Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        } finally {
            // Removing the link in finally keeps the failed write from breaking later tests.
            pictures.delete();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.photo_error), shadowOf(dialog).getMessage().toString());
        // After a failed save the result view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.img_result).getVisibility());
    }
}
