/*
 * Calls MainPresenterImpl.loadImage directly, passing an effect, a photo path, two sizes and a
 * rotation in degrees. Generated JPEGs go in, and each test checks the returned path and the pixel
 * size of the written file for one effect tipo. The ActivityView only supplies the application
 * context; its other callbacks do nothing, so only return values are checked.
 */
package flags.filter.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import flags.filter.effects.model.Effect;
import flags.filter.effects.presenters.MainPresenterImpl;
import flags.filter.effects.views.interfaces.ActivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPresenterLoadImageTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MainPresenterImpl presenter = new MainPresenterImpl(new ActivityView() {
        public Context getContext() { return ctx; }
        public void setEfectos(ArrayList<Effect> efectos) { }
        public void showLoading() { }
        public void hideLoading() { }
        public void showError(String err) { }
        public void showInfo(String info) { }
    });

    private static Effect effect(String tipo) {
        // Gson fills in only tipo, so every other field of Effect keeps its default.
        return new Gson().fromJson("{\"tipo\":\"" + tipo + "\"}", Effect.class);
    }

    private String photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }

    private static void assertSize(int width, int height, String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void marcoCoversTheScreenAndRotationSwapsTheSides() throws Exception {
        // For marco the result is written to FotoEfectos.png in the cache dir. 200x100 into
        // 300x300 uses the larger factor, max(1.5, 3) = 3, which gives 600x300.
        String path = presenter.loadImage(effect("marco"), photo(200, 100), 300, 300, 0);
        assertEquals(new File(ctx.getCacheDir(), "FotoEfectos.png").getAbsolutePath(), path);
        assertSize(600, 300, path);
        // the width factor wins here, and the 300x600 result is turned on its side
        assertSize(600, 300, presenter.loadImage(effect("marco"), photo(100, 200), 300, 300, 90));
    }

    @Test
    public void pegatinaFitsIn3072() throws Exception {
        // The long side is capped at 3072 with the ratio kept: 4000 × 0.768 = 3072 and 2000 ×
        // 0.768 = 1536.
        assertSize(3072, 1536, presenter.loadImage(effect("pegatina"), photo(4000, 2000), 1080, 1920, 0));
    }

    @Test
    public void otherTipoGivesNullAndNoEffectGivesEmpty() throws Exception {
        String photo = photo(20, 10);
        // A tipo that is not handled gives null, while a null effect gives an empty string, not
        // null.
        assertNull(presenter.loadImage(effect("mascara"), photo, 300, 300, 0));
        assertEquals("", presenter.loadImage(null, photo, 300, 300, 0));
    }
}
