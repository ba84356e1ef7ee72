/*
 * Drives MainActivity under Robolectric with native graphics, so views really measure, lay out and
 * draw. start builds the activity through its whole lifecycle and waits for the grid adapter to
 * fill; tap and settle click a tile and run the looper until the fades end; shown reads
 * visibility. The tests cover the grid layout, group filtering and the back control, search
 * suggestions, the effect panel across recreation, and the gallery, permission, chooser, cropper
 * and EffectActivity chain that pickFromGallery walks. start and settle are package-private and
 * static because Launcher reuses them.
 */
package flags.filter.effects;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import flags.filter.effects.views.activities.EffectActivity;
import flags.filter.effects.views.activities.MainActivity;
import flags.filter.effects.views.adapters.AdapterEfectos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    static MainActivity start() {
        // setup() runs create, start and resume, but the catalogue arrives later from background
        // work, so the grid is polled; Wait.until fails with "timed out" after 200 steps.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.efects_lists);
        Wait.until(() -> grid.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void startShowsTheCatalogueInTheGrid() {
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.efects_lists);
        AdapterEfectos adapter = (AdapterEfectos) grid.getAdapter();
        // Eight items, the same count as the default catalogue in LoadConfigUseCaseTest.
        assertEquals(8, adapter.getItemCount());
        assertEquals("marcos", ((TextView) grid.getChildAt(0).findViewById(R.id.text_search)).getText().toString());
        // The spacer takes a whole row, so the first effect starts the next one.
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(0).getBottom());
        // Child 2 starts at the left edge and shares its top with child 3, so those two sit side
        // by side in one row.
        assertEquals(0, grid.getChildAt(2).getLeft());
        assertEquals(grid.getChildAt(2).getTop(), grid.getChildAt(3).getTop());
        ImageView tile = grid.getChildAt(2).findViewById(R.id.img_efecto);
        // Tile images load asynchronously, so the test waits for the drawable before it continues.
        Wait.until(() -> tile.getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_search)).getDrawable());
    }

    // Taps the grid tile at the position and lets the panels fade.
    static void tap(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.efects_lists);
        grid.getChildAt(position).performClick();
        settle();
    }

    static void settle() {
        // Each step sleeps 20 ms of real time and advances the main looper clock by 100 ms, so
        // settle covers 500 ms of clock.
        for (int i = 0; i < 5; i++) {
            Wait.step();
        }
    }

    private static boolean shown(MainActivity activity, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both give false. An id missing from the layout
        // makes findViewById return null, which throws here.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void groupTileFiltersTheGridAndBackClearsIt() {
        MainActivity activity = start();
        AdapterEfectos adapter = (AdapterEfectos) ((RecyclerView) activity.findViewById(R.id.efects_lists)).getAdapter();
        // Position 0 is the "marcos" group tile. It sets the adapter's filter key, cuts the grid
        // to two effects and swaps the title toolbar for the back-filter bar.
        tap(activity, 0);
        assertEquals("marcos", adapter.getFilterClave());
        assertEquals(2, adapter.getItemCount());
        assertTrue(shown(activity, R.id.back_filter_toolbar));
        assertFalse(shown(activity, R.id.title_toolbar));
        // The back control clears the key to null, brings back all eight items and restores the
        // title toolbar.
        activity.findViewById(R.id.back_filter).performClick();
        settle();
        assertNull(adapter.getFilterClave());
        assertEquals(8, adapter.getItemCount());
        assertTrue(shown(activity, R.id.title_toolbar));
        assertFalse(shown(activity, R.id.back_filter_toolbar));
    }

    @Test
    public void searchSuggestsEachKeywordOnceAndFilters() {
        MainActivity activity = start();
        AutoCompleteTextView search = activity.findViewById(R.id.search);
        ListAdapter suggestions = search.getAdapter();
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            keywords.add((String) suggestions.getItem(i));
        }
        // Seven keywords for eight effects, in first-seen order with no repeats.
        assertEquals(List.of("marcos", "rojo", "azul", "pegatinas", "estrella", "mascaras", "verde"), keywords);
        AdapterEfectos adapter = (AdapterEfectos) ((RecyclerView) activity.findViewById(R.id.efects_lists)).getAdapter();
        // onItemClick is called directly with a null parent and view; the position is an index
        // into the suggestion list. "rojo" matches two effects, so the grid is filtered and the
        // photo panel stays hidden.
        activity.onItemClick(null, null, keywords.indexOf("rojo"), 0);
        assertEquals(2, adapter.getItemCount());
        assertFalse(shown(activity, R.id.layout_img_select));
        // A keyword with one effect opens it at once.
        activity.onItemClick(null, null, keywords.indexOf("estrella"), 0);
        // The panel appears through a fade, so the looper is run before the check.
        settle();
        assertTrue(shown(activity, R.id.layout_img_select));

        // Any text shows the clear button. Clearing empties the field and hides the button with
        // INVISIBLE, not GONE.
        search.setText("ro");
        assertTrue(shown(activity, R.id.clear_search));
        activity.findViewById(R.id.clear_search).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clear_search).getVisibility());
    }

    @Test
    public void pickedEffectShowsThePhotoPanelAndSurvivesRecreation() {
        // Builds its own controller instead of calling start, so the same activity can be
        // recreated later. The adapter wait matches start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.efects_lists);
        Wait.until(() -> grid.getAdapter().getItemCount() > 0);
        // Child 2 is the first effect tile. Picking it hides the grid and shows the photo panel
        // with the effect's image.
        tap(activity, 2);
        assertTrue(shown(activity, R.id.layout_img_select));
        assertFalse(shown(activity, R.id.layout_efects));
        assertNotNull(((ImageView) activity.findViewById(R.id.efect_selected)).getDrawable());
        // Back closes the panel first; the grid comes back and the activity stays open.
        activity.onBackPressed();
        settle();
        assertTrue(shown(activity, R.id.layout_efects));
        assertFalse(shown(activity, R.id.layout_img_select));

        tap(activity, 2);
        // recreate() replaces the instance, so the reference has to be swapped. The new activity
        // shows the panel and its image again.
        activity = controller.recreate().get();
        settle();
        assertTrue(shown(activity, R.id.layout_img_select));
        assertNotNull(((ImageView) activity.findViewById(R.id.efect_selected)).getDrawable());
    }

    static File photo(int width, int height) throws Exception {
        // A solid-colour JPEG of the asked size in a temp file; only its dimensions matter to the
        // tests.
        File f = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF4CAF50);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        return f;
    }

    // Grants the permission as a user would and hands the chooser's pick to the cropper.
    private static Intent pickFromGallery(MainActivity activity, File picked) {
        ShadowActivity shadow = shadowOf(activity);
        // The click only asks for the storage permission; the chooser follows once the grant
        // arrives.
        activity.findViewById(R.id.gallery).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Drains one entry from the started-activity queue so the next read returns the chooser.
        shadow.getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feeds the picked file's Uri back as the chooser's result, which makes MainActivity start
        // the cropper.
        shadow.receiveResult(chooser, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivity();
        // The cropper really runs with the crop intent, and its result code and intent are handed
        // back to MainActivity. The next started activity is EffectActivity, or null when nothing
        // followed.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensTheEffect() throws Exception {
        MainActivity activity = start();
        tap(activity, 2);
        // Extras for the tile at position 2: effect "3", plus width and height taken from
        // size_layout.
        Intent effect = pickFromGallery(activity, photo(4000, 1000));
        assertEquals(EffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals("3", effect.getStringExtra("effect"));
        View size = activity.findViewById(R.id.size_layout);
        assertEquals(size.getHeight(), effect.getIntExtra("height", -1));
        assertEquals(size.getWidth(), effect.getIntExtra("width", -1));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes only the bounds, without loading pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(effect.getStringExtra("uri"), opts);
        // The 4:1 photo is capped at 3072 on its long side with the ratio kept: 4000 becomes 3072
        // and 1000 × 3072 / 4000 = 768.
        assertEquals(3072, opts.outWidth);
        assertEquals(768, opts.outHeight);
    }

    @Test
    public void unreadablePictureShowsTheErrorDialog() throws Exception {
        MainActivity activity = start();
        tap(activity, 2);
        // An empty temp file named .jpg cannot be decoded. No EffectActivity starts, and the
        // latest dialog's message equals the app_name string.
        File notAPicture = File.createTempFile("text", ".jpg");
        assertNull(pickFromGallery(activity, notAPicture));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void refusedCameraPermissionOpensNoChooser() {
        MainActivity activity = start();
        tap(activity, 2);
        activity.findViewById(R.id.camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the queue before the denial, so a null afterwards means no chooser was started.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
