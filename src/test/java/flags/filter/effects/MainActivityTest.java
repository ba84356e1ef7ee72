package flags.filter.effects;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import flags.filter.effects.views.activities.MainActivity;
import flags.filter.effects.views.adapters.AdapterEfectos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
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
        assertEquals(8, adapter.getItemCount());
        assertEquals("marcos", ((TextView) grid.getChildAt(0).findViewById(R.id.text_search)).getText().toString());
        // The spacer takes a whole row, so the first effect starts the next one.
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(0).getBottom());
        assertEquals(0, grid.getChildAt(2).getLeft());
        assertEquals(grid.getChildAt(2).getTop(), grid.getChildAt(3).getTop());
        ImageView tile = grid.getChildAt(2).findViewById(R.id.img_efecto);
        Wait.until(() -> tile.getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_search)).getDrawable());
    }
}
