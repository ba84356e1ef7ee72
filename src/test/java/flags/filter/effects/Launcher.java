package flags.filter.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flags.filter.effects.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does and writes a picture of its first screen to
 * target/screens/main.png (mvn -B test -Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Writes the picture under target, so it is rebuilt on every run and nothing in src changes.
     */
    @Test
    public void start() throws Exception {
        // As Android builds it; then the catalogue loads and the panels fade in.
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.settle();
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File out = new File("target/screens/main.png");
        // A fresh checkout has no target/screens, and FileOutputStream does not create folders.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
