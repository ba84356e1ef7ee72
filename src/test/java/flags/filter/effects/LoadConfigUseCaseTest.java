/*
 * Checks that LoadConfigUseCaseImpl, given "AR" and "es" for a locale with no catalogue file of
 * its own, delivers the default catalogue: eight effects, the first of tipo "busqueda".
 */
package flags.filter.effects;

import flags.filter.effects.model.Effect;
import flags.filter.effects.useCases.LoadConfigUseCaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadConfigUseCaseTest {

    @Test
    public void localeWithoutItsOwnFileFallsBackToDefault() {
        List<ArrayList<Effect>> loaded = new ArrayList<>();
        new LoadConfigUseCaseImpl().loadConfig(RuntimeEnvironment.getApplication(), "AR", "es", loaded::add);
        // The list reaches the callback from background work, so it is polled with Wait.until
        // instead of being read at once.
        Wait.until(() -> !loaded.isEmpty());
        assertEquals(8, loaded.get(0).size());
        assertEquals("busqueda", loaded.get(0).get(0).getTipo());
    }
}
