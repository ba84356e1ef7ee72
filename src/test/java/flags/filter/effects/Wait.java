package flags.filter.effects;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, 100 ms of clock at a time, until the app's background work (AsyncTask,
 * Picasso) has delivered what the condition waits for.
 */
public class Wait {

    public static void until(BooleanSupplier condition) {
        // At most 200 steps: 20 s of looper clock and about 4 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step();
        }
        // Checks once more, so that running out of steps fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void step() {
        try {
            // Real time passes so the background threads can finish; idleFor moves only the main
            // looper's clock.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
