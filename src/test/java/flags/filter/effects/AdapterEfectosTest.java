/*
 * Checks AdapterEfectos against the effects of the default.json asset, read the way the app reads
 * its config and parsed by Gson: the view types and spans of the first rows, and how a keyword
 * filter narrows the rows.
 */
package flags.filter.effects;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import flags.filter.effects.model.Effect;
import flags.filter.effects.useCases.LoadConfigUseCaseImpl;
import flags.filter.effects.views.adapters.AdapterEfectos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdapterEfectosTest {
    private AdapterEfectos adapter;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        String json = new LoadConfigUseCaseImpl().loadJSONFromAsset(ctx, "default.json");
        ArrayList<Effect> effects = new Gson().fromJson(json, new TypeToken<ArrayList<Effect>>() {}.getType());
        adapter = new AdapterEfectos(ctx, null);
        adapter.setEfectos(effects);
    }

    @Test
    public void itemTypesAndSpans() {
        // group tile, spacer, effect
        assertEquals(3, adapter.getItemViewType(0));
        // Group tiles and effects take one span while the spacer takes 3.
        assertEquals(1, adapter.getItemSpan(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemSpan(1));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemSpan(2));
        // Position 8 is past the last of the 8 rows, and the adapter answers null rather than
        // throwing.
        assertEquals(null, adapter.getEffect(8));
    }

    @Test
    public void filterKeepsWholeKeywordMatchesAndLeavesOutGroups() {
        // Only effects whose keywords include the whole word are kept, in list order; group tiles
        // and the spacer drop out.
        adapter.setFilterClave("marcos");
        assertEquals(2, adapter.getItemCount());
        assertEquals("3", adapter.getEffect(0).getId());
        assertEquals("4", adapter.getEffect(1).getId());
        adapter.setFilterClave("rojo");
        assertEquals(2, adapter.getItemCount());
        assertEquals("6", adapter.getEffect(1).getId());
        // A prefix of a keyword matches nothing: "marc" does not find "marcos".
        adapter.setFilterClave("marc");
        assertEquals(0, adapter.getItemCount());
        // Both empty and null restore the unfiltered 8 rows, groups included.
        adapter.setFilterClave("");
        assertEquals(8, adapter.getItemCount());
        adapter.setFilterClave(null);
        assertEquals(8, adapter.getItemCount());
    }
}
